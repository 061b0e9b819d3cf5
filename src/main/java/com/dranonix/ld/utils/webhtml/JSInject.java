package com.dranonix.ld.utils.webhtml;

/**
 * Scripts loaded into a page once it has finished.
 */
public class JSInject {

    /**
     * Makes every image of the page, when tapped, call the "injectedObject" bridge's
     * openImage(src, all image srcs).
     */
    public static String addImageClick() {
        return "javascript:(function(){var imgs=document.getElementsByTagName('img');var urls=[];"
                + "for(var i=0;i<imgs.length;i++){urls.push(imgs[i].src);}"
                + "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){window.injectedObject.openImage(this.src,urls);};}})()";
    }
}
