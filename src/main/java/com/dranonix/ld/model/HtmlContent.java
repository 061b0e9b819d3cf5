/*
 * Wraps one HTML string in html_content, read and written through its getter and setter.
 */
package com.dranonix.ld.model;

public class HtmlContent {

    String html_content;

    public String getHtml_content() {
        return html_content;
    }

    public void setHtml_content(String html_content) {
        this.html_content = html_content;
    }
}
