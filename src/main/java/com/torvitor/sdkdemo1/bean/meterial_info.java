/*
 * Holds one material URL and an array of preview URLs as plain fields with accessors.
 */
package com.torvitor.sdkdemo1.bean;

import java.util.Arrays;

public class meterial_info  {
    String [] preview_url;
    String  meterial_url;


    public String getMeterial_url() {
        return meterial_url;
    }

    public void setMeterial_url(String meterial_url) {
        this.meterial_url = meterial_url;
    }

    /**
     * The stored array itself is returned, so writing into it changes this object.
     */
    public String [] getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String [] preview_url) {
        this.preview_url = preview_url;
    }

    /**
     * Arrays.toString prints the previews element by element, for example [a, b], and prints null
     * for a null array.
     */
    @Override
    public String toString() {
        return "meterial_info{" +
                "meterial_url='" + meterial_url + '\'' +
                ", preview_url=" + Arrays.toString(preview_url) +
                '}';
    }
}
