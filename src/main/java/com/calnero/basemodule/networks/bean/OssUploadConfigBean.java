/*
 * Holds one upload configuration entry: scene, STS server URL, bucket, bucket endpoint and object
 * directory. Each getter turns a null field into an empty string, so callers never get null from
 * it.
 */
package com.calnero.basemodule.networks.bean;

public class OssUploadConfigBean {

    private String scene;
    private String stsServerUrl;
    private String ossStsBucket;
    private String ossStsBucketEndPoint;

    private String ossObjectDir;

    /**
     * Accessor names are snake_case while the fields are camelCase, and the public_bucket
     * accessors read and write the ossSts fields, so renaming either side must keep these pairs
     * matched.
     */
    public String getOss_object_dir() {
        return ossObjectDir == null ? "" : ossObjectDir;
    }

    public String getOss_public_bucket() {
        return ossStsBucket == null ? "" : ossStsBucket;
    }

    public String getOss_public_bucket_end_point() {
        return ossStsBucketEndPoint == null ? "" : ossStsBucketEndPoint;
    }

    public String getScene() {
        return scene == null ? "" : scene;
    }

    public String getSts_server_url() {
        return stsServerUrl == null ? "" : stsServerUrl;
    }

    public void setOss_object_dir(String oss_object_dir) {
        this.ossObjectDir = oss_object_dir;
    }

    public void setOss_public_bucket(String oss_public_bucket) {
        this.ossStsBucket = oss_public_bucket;
    }

    public void setOss_public_bucket_end_point(String oss_public_bucket_end_point) {
        this.ossStsBucketEndPoint = oss_public_bucket_end_point;
    }


    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSts_server_url(String sts_server_url) {
        this.stsServerUrl = sts_server_url;
    }


}
