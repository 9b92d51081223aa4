/*
 * Holds a file's name and URL plus two status values kept as strings, each with a getter and
 * setter. The full constructor sets all four fields at once.
 */
package centra.com.bhaiharcharansingh.audioCode;

public class ShabadClass {
    String fileName,fileUrl,isLiked,isDownloaded;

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

    public ShabadClass(String fileName, String fileUrl, String isLiked, String isDownloaded) {
        this.fileName = fileName;
        this.fileUrl = fileUrl;
        this.isLiked = isLiked;
        this.isDownloaded = isDownloaded;
    }

    /**
     * Leaves all four fields null, so every getter returns null until its setter runs.
     */
    public ShabadClass() {    }
}
