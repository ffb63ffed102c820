package com.talmetra.reader.client.module;

/** A book of the speed-reading list (JsonParser.parseBookList); no caller reads its members. */
public class SpeedBook {
}
