/*
 * Holds one thumbnail URL string, exposed both as a public field and through a getter and setter.
 */
package centra.com.bhaiharcharansingh.helpers;

public class PictureHelper {
    public String thumbnailUrl;

    public PictureHelper(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnail() {
        return thumbnailUrl;
    }

    public void setThumbnail(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
