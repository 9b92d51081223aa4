package centra.com.bhaiharcharansingh.audioCode;

/**
 * One audio entry, both as a Firebase child (name, link, type, imageUrl) and as a row of Audio.db.
 * Liked is kept as the string "liked" or "no".
 */
public class DisplayHelper {
    /**
     * imageUrl has no getter or setter and is set only through the four-argument constructor.
     */
    String name, link, isLiked, type, imageUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Arguments are in the order name, link, imageUrl, type; isLiked stays null until setIsLiked.
     */
    public DisplayHelper(String name, String link, String imageUrl, String type) {
        this.name = name;
        this.link = link;
        this.imageUrl = imageUrl;
        this.type = type;
    }

    /**
     * Empty constructor lets a mapper create the object first and fill the fields afterwards.
     */
    public DisplayHelper() {    }
}
