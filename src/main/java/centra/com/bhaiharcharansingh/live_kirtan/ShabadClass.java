/*
 * Holds one recording's display name and URL plus two flags kept as strings. Listing builds it
 * with both flags empty and reads only the name and URL.
 */
package centra.com.bhaiharcharansingh.live_kirtan;

public class ShabadClass {

    String fileName;
    String fileUrl;
    String isLiked;
    String isDownloaded;


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public String getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(String isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    /**
     * Stores the values as given; Listing passes "" for both flags.
     */
    public ShabadClass(String fileName, String fileUrl, String isLiked, String isDownloaded) {
        this.fileName = fileName;
        this.fileUrl = fileUrl;
        this.isLiked = isLiked;
        this.isDownloaded = isDownloaded;
    }

    public ShabadClass() {
    }
}
