/*
 * Bundles a title, a YouTube video id and an int icon in public fields.
 */
package centra.com.bhaiharcharansingh;

public class YouTubeListObject {
    public String title;
    public String youTubeVideoId;

    public int icon;

    public YouTubeListObject(int icon, String title, String youTubeVideoId) {
        this.title = title;
        this.youTubeVideoId = youTubeVideoId;
        this.icon = icon;
    }
}
