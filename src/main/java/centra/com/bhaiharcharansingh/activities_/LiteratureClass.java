package centra.com.bhaiharcharansingh.activities_;

/**
 * One literature or sakhi entry: a title and its text. The fields are filled by the Firebase
 * mapper through the no-arg constructor.
 */
public class LiteratureClass {
    String title, description;

    /**
     * Both getters return null until the fields are filled.
     */
    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public LiteratureClass() {    }
}
