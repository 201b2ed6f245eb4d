/*
 * Immutable record of title, artist and album text, a path with its Formatter, a url with referer
 * and cookie strings, and an int bitrate; the constructor sets every field once and nothing
 * changes them afterwards.
 */
package model;

import formats.Formatter;

public class MetaInfo {

    public final String title;
    public final String artist;
    public final String album;

    public final String path;
    public final Formatter format;

    public final String url;
    public final String referer;
    public final String cookie;

    public final int bitrate;
    public MetaInfo(String title, String artist, String album, String path, Formatter format, String url, String referer, String cookie, int bitrate) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.path = path;
        this.format = format;
        this.url = url;
        this.referer = referer;
        this.cookie = cookie;
        this.bitrate = bitrate;
    }
}
