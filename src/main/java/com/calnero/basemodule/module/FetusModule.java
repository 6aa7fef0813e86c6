/*
 * Body of POST /v1/check/illegal: the OSS address of the uploaded fetal-image JSON file.
 */
package com.calnero.basemodule.module;

public class FetusModule {

    private String json_url;

    public FetusModule(String jsonUrl) {
        this.json_url = jsonUrl;
    }

    public String getJsonUrl() {
        return json_url;
    }
}
