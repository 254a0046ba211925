package de.dortevo.university.consumerkit.example;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.dortevo.university.consumerkit.example";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.6.1.0";
  public static final int VERSION_CODE = 57;
  public static final String root_api_production = "https://business-school.production.languages.example";
  public static final String root_api_staging = "https://business-school-staging.production.languages.example";
  public static final String root_api_development = "https://business-school-development.development.languages.example";
  public static final String self_hosted_apk = "https://sandbox.example/drop/consumerKitPreview-latest.apk";
  public static final String self_hosted_apk_version = "https://sandbox.example/drop/consumerKitPreview.version";
  public static final boolean auto_check_for_self_hosted_apk = false;
}
