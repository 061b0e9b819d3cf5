package com.dranonix.ld.listener;

public interface OnBuyCourseListener {
    /**
     * Puts a section's video in the player: its name (the player's title), its row, its
     * "courseId_sectionId" key and its URL. isAutoPlay starts it at once.
     */
    void setVideoUrl(String sectionName, int position, String sectionKey, String videoUrl, boolean isAutoPlay);
}
