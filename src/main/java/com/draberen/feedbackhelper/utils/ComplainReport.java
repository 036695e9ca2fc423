package com.draberen.feedbackhelper.utils;

/**
 * One feedback report: what the user wrote, where it came from, and the archive of its files that
 * is uploaded after the report itself.
 */
public class ComplainReport {

    /** USER reports come from the feedback screen; AUTO reports carry the sender's role. */
    public enum Type {
        /**
         * The name is sent as "type" in the create-report request, so renaming a constant changes
         * what is sent.
         */
        AUTO, USER
    }

    private final Type type;
    private final String description;
    private final String email;
    private final String appName;
    private final String packageName;
    private final String logPath;
    /**
     * The only field that changes after construction; null until setUploadId.
     */
    private String uploadId;

    /**
     * Any argument may be null; for USER reports logPath is the archive built by UploadWorker.
     */
    public ComplainReport(Type type, String description, String email, String appName,
            String packageName, String logPath) {
        this.type = type;
        this.description = description;
        this.email = email;
        this.appName = appName;
        this.packageName = packageName;
        this.logPath = logPath;
    }

    public Type getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLogPath() {
        return logPath;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
