/*
 * Both constructors accept their arguments and keep none of them, so every instance carries no
 * state.
 */
package model;

public class Request {

    public Request(String title, String artist, String album, String file, String image, String url, boolean selected, int ratingGood, int ratingBad) {
    }

    public Request(String title, String artist, String album, String url, boolean selected) {
    }
}
