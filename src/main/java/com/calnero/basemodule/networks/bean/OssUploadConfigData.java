/*
 * Pairs a list of scene names with the list of upload configuration entries; unlike the entry
 * getters, both getters return the stored list as is, null included.
 */
package com.calnero.basemodule.networks.bean;

import java.util.List;

public class OssUploadConfigData {
    private List<String> scenes;

    private List<OssUploadConfigBean> list;

    public List<OssUploadConfigBean> getList() {
        return list;
    }

    public List<String> getScenes() {
        return scenes;
    }


    public void setList(List<OssUploadConfigBean> list) {
        this.list = list;
    }


    public void setScenes(List<String> scenes) {
        this.scenes = scenes;
    }

}
