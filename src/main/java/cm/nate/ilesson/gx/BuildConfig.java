package cm.nate.ilesson.gx;

/** 自动生成的常量，不要修改.
 * <p>这个类包含了考虑编译时设置的常量，例如项目类型。
 */
public final class BuildConfig {
   /**
    * 是否为Debug编译类型.
    * <p>在和"release"编译类型相比较时，可用于在代码中开启或关闭日志。
    */
    public static final boolean DEBUG = false;
}
