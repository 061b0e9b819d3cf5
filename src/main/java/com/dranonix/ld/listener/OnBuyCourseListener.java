package com.dranonix.ld.listener;

public interface OnBuyCourseListener {
    /**
     * Passes the chosen course's video URL and details. isFree marks the course as free.
     */
    void setVideoUrl(String videoUrl, int courseId, String courseName, String courseImg, boolean isFree);
}
