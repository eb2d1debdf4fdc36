/*
 * Builds entries for a sectioned list. The first constructor makes a header row with a title and a
 * more flag; the second makes a content row around a Video.
 */
package com.selralin.tanyanmerchants.module.bean;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.brinozo.conmoncore.tools.recycler.Video;

public class MySection extends SectionEntity<Video> {

    private Video video;

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    /**
     * Only the header constructor sets this; content rows keep the default false.
     */
    private boolean isMore;


    public MySection(boolean isHeader, String header, boolean isMore) {
        super(isHeader, header);
        this.isMore = isMore;
    }

    /**
     * Keeps the video in its own field besides passing it to SectionEntity, so getVideo returns
     * it; header rows leave it null.
     */
    public MySection(Video video) {
        super(video);
        this.video=video;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }
}
