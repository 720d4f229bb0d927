package app.veldalin;

import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

/**
 * One mask entry in the online list. Both flags start false, and fields other than imageUrl and
 * title start null. The two views are filled in by VeldaLinAdapter when a row is bound.
 */
public class VeldaLinItem {
    public String title;
    public String imageUrl;
    public String thumbnailUrl;
    public boolean downloaded;
    public boolean downloading;
    public String localPath;
    public CircleProgressView progressView;
    public TextView labelView;

    public VeldaLinItem(String imageUrl, String title) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.downloaded = false;
        this.downloading = false;
    }

    public void setProgressView(CircleProgressView progressView) {
        this.progressView = progressView;
    }

    public void setLabelView(TextView textView) {
        this.labelView = textView;
    }
}
