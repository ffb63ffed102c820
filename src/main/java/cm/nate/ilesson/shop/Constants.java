/*
 * Supplies the category tabs for a screen code. getData returns a fresh list of NewsClassify
 * entries whose ids run from 0 in list order and whose titles are fixed Chinese labels. Codes 0,
 * 1, 5, 7, 10 and 14 each have their own list, and any other code gets an empty list, never null.
 */
package cm.nate.ilesson.shop;

import java.util.ArrayList;

public class Constants {

	/**
	 * For example, getData(1) yields four entries with ids 0 to 3, titled English, Chinese, Music
	 * and Other. getData(5) yields primary, junior and senior school.
	 */
	public static ArrayList<NewsClassify> getData(int item) {
		ArrayList<NewsClassify> newsClassify = new ArrayList<NewsClassify>();
		switch (item) {
		case 0:
			// Each case declares its own variable name because all cases share the switch block's
			// scope, where a repeated declaration would not compile.
			NewsClassify nc0 = new NewsClassify();
			nc0.setId(0);
			nc0.setTitle("英语");
			newsClassify.add(nc0);
			nc0 = new NewsClassify();
			nc0.setId(1);
			nc0.setTitle("语文");
			newsClassify.add(nc0);
			nc0 = new NewsClassify();
			nc0.setId(2);
			nc0.setTitle("数学");
			newsClassify.add(nc0);
			break;
		case 1:
			NewsClassify nc1 = new NewsClassify();
			nc1.setId(0);
			nc1.setTitle("英语");
			newsClassify.add(nc1);
			nc1 = new NewsClassify();
			nc1.setId(1);
			nc1.setTitle("语文");
			newsClassify.add(nc1);
			nc1 = new NewsClassify();
			nc1.setId(2);
			nc1.setTitle("音乐");
			newsClassify.add(nc1);
			nc1 = new NewsClassify();
			nc1.setId(3);
			nc1.setTitle("其它");
			newsClassify.add(nc1);
			break;
		case 5:
			NewsClassify nc5 = new NewsClassify();
			nc5.setId(0);
			nc5.setTitle("小学");
			newsClassify.add(nc5);
			nc5 = new NewsClassify();
			nc5.setId(1);
			nc5.setTitle("初中");
			newsClassify.add(nc5);
			nc5 = new NewsClassify();
			nc5.setId(2);
			nc5.setTitle("高中");
			newsClassify.add(nc5);
			break;
		case 7:
			NewsClassify nc7 = new NewsClassify();
			nc7.setId(0);
			nc7.setTitle("英文");
			newsClassify.add(nc7);
			nc7 = new NewsClassify();
			nc7.setId(1);
			nc7.setTitle("中文");
			newsClassify.add(nc7);
			nc7 = new NewsClassify();
			nc7.setId(2);
			nc7.setTitle("音乐");
			newsClassify.add(nc7);
			break;
		// Code 10 lists reading plus two entrance-exam topic groups. Codes 10 and 14 are also the
		// item values for which Cover uses bundled images.
		case 10:
			NewsClassify nc10 = new NewsClassify();
			nc10.setId(0);
			nc10.setTitle("阅读浏览");
			newsClassify.add(nc10);
			nc10 = new NewsClassify();
			nc10.setId(1);
			nc10.setTitle("中考专题");
			newsClassify.add(nc10);
			nc10 = new NewsClassify();
			nc10.setId(2);
			nc10.setTitle("高考专题");
			newsClassify.add(nc10);
			break;
		case 14:
			NewsClassify nc14 = new NewsClassify();
			nc14.setId(0);
			nc14.setTitle("故事");
			newsClassify.add(nc14);
			nc14 = new NewsClassify();
			nc14.setId(1);
			nc14.setTitle("国学");
			newsClassify.add(nc14);
			nc14 = new NewsClassify();
			nc14.setId(2);
			nc14.setTitle("音乐");
			newsClassify.add(nc14);
			break;
		}
		return newsClassify;
	}

}
