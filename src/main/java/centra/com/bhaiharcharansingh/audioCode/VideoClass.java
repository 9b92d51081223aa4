/*
 * Plain holder for one video entry, with getters and setters for three of its four fields; the
 * empty constructor leaves every field null.
 */
package centra.com.bhaiharcharansingh.audioCode;

/**
 * One video: its name, its YouTube video id (videoLink), a duration and the liked flag ("liked" or
 * "no").
 */
public class VideoClass {
    /**
     * videoDuration has no getter or setter, so only the four-argument constructor sets it.
     */
    String videoName, videoLink, videoDuration, isLIked;

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public String getIsLIked() {
        return isLIked;
    }

    public void setIsLIked(String isLIked) {
        this.isLIked = isLIked;
    }

    /**
     * Values are stored exactly as given, with no checks, so null arguments stay null.
     */
    public VideoClass(String videoName, String videoLink, String videoDuration, String isLIked) {
        this.videoName = videoName;
        this.videoLink = videoLink;
        this.videoDuration = videoDuration;
        this.isLIked = isLIked;
    }

    public VideoClass() {    }
}
