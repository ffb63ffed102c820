#!/usr/bin/env python3
"""Stand-in data of the shop (stubs/server/data/shop): makes the small zips served on d.example,
the covers on d.courseware.example and the audio on audio.example, from resources.json.
Run from this folder: python3 make_data.py"""
import json, math, os, struct, wave, zipfile, zlib, io

def png(w, h, rgb):
    raw = b''.join(b'\0' + bytes(rgb) * w for _ in range(h))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

def tone():
    buf = io.BytesIO()
    w = wave.open(buf, 'wb')
    w.setnchannels(1); w.setsampwidth(1); w.setframerate(8000)
    w.writeframes(bytes(int(128 + 60 * math.sin(2 * math.pi * 440 * i / 8000)) for i in range(1600)))
    w.close()
    return buf.getvalue()

def put(path, data):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)

def book(res, d):
    name = res['name']
    if res['item'] == 0 and res['subject'] == 1:
        return {'config.xml': '<book><name>%s</name><first>1</first><count>2</count><mulu>'
                '<item><unit>Unit 1</unit><page>1</page></item><item><unit>Unit 2</unit><page>2</page></item>'
                '</mulu></book>' % name, 'picture/cover.jpg': png(60, 80, (70, 130, 180))}
    if res['item'] == 0 and res['subject'] == 2:
        return {'book.json': json.dumps({'name': name, 'units': [{'index': 1, 'name': '第一单元', 'chapters':
                [{'index': 1, 'title': '识字1'}, {'index': 2, 'title': '识字2'}]}]}, ensure_ascii=False),
                'picture/cover.jpg': png(60, 80, (200, 80, 60))}
    if res['item'] == 0:
        return {'math.json': json.dumps([{'name': '第一章 数一数'}, {'name': '第二章 加与减'}], ensure_ascii=False),
                'book.png': png(60, 80, (60, 160, 90))}
    if res['item'] == 1:
        return {'01.mp3': tone()}
    if res['item'] == 5:
        return {d + '.txt': name + '\n第一回\n'}
    return {'1.png': png(120, 160, (240, 240, 220)), '1.mp3': tone()}

colours = [(70, 130, 180), (200, 80, 60), (60, 160, 90), (180, 120, 40), (120, 80, 160)]
for i, res in enumerate(json.load(open('resources.json', encoding='utf-8'))):
    url = res['download_url']
    if res['item'] == 14:
        put('audio.example' + url[len('http://audio.example'):], tone())
        continue
    if res['item'] == 10:
        continue
    d = url[url.rindex('/') + 1:-4]
    buf = io.BytesIO()
    z = zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED)
    z.writestr(zipfile.ZipInfo(d + '/', (2014, 10, 1, 0, 0, 0)), b'')
    for name, data in book(res, d).items():
        info = zipfile.ZipInfo(d + '/' + name, (2014, 10, 1, 0, 0, 0))
        info.compress_type = zipfile.ZIP_DEFLATED
        z.writestr(info, data)
    z.close()
    put('d.example' + ('' if url.startswith('/iphone') else '/content-service') + url, buf.getvalue())
    img = res['image_url']
    put('d.courseware.example' + ('' if img.startswith('/iphone/') else '/ilesson-service') + img,
        png(60, 80, colours[i % len(colours)]))
