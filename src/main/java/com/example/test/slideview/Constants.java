/*
 * Holds the app's fixed values in one class that is never instantiated: web and store links, the
 * JSON endpoint read by Mainstickeractivity, an image base path, ten category names paired by
 * number with ten counts, and a developer-mode switch.
 */
package com.example.test.slideview;

public final class Constants {
    /**
     * The private constructor leaves the static members as the only way to use this class.
     */
    private Constants() {
    }

    public static final String ACCOUNT_NAME = "https://play.google.com/store/apps/developer?id=exampledev";
    public static final String APP_NAME = "https://play.google.com/store/apps/details?id=com.example.mainapp&hl=en";
    /**
     * Each LINK_catcountN belongs with the LINK_catN of the same N. The pairing exists only in the
     * names, so adding or changing a category means editing both lists together.
     */
    public static final int LINK_catcount1=88;
    public static final int LINK_catcount2=60;
    public static final int LINK_catcount3=54;
    public static final int LINK_catcount4=78;
    public static final int LINK_catcount5=60;
    public static final int LINK_catcount6=44;
    public static final int LINK_catcount7=60;
    public static final int LINK_catcount8=57;
    public static final int LINK_catcount9=30;
    public static final int LINK_catcount10=34;

    public  static final String LINK_cat1="teddy";
    public  static final String LINK_cat2="couple";
    public  static final String LINK_cat3="dating";
    public  static final String LINK_cat4="emo";
    public  static final String LINK_cat5="heart";
    public  static final String LINK_cat6="hug";
    public  static final String LINK_cat7="propose";
    public  static final String LINK_cat8="romance";
    public  static final String LINK_cat9="sketch";
    public  static final String LINK_cat10="wedding";


    /**
     * LINK_APP is the address Mainstickeractivity.fetchImages requests as a JSON array for every
     * online category.
     */
    public  static final String LINK_APP="http://www.images.example/json/data/items.json";
    public static final String Mainurl="http://www.images.example/images/";
    /**
     * The market: scheme opens the store app directly instead of a web page. APP6 has the same
     * target as ACCOUNT_RATE.
     */
    public static final String ACCOUNT_RATE="market://details?id=com.example.mainapp";
    public static final String APP1="market://details?id=com.example.otherapp1";
    public static final String APP2="market://details?id=com.example.otherapp2";
    public static final String APP3="market://details?id=com.example.otherapp3";
    public static final String APP4="market://details?id=com.example.otherapp4";
    public static final String APP5="market://details?id=com.example.otherapp5";
    public static final String APP6="market://details?id=com.example.mainapp";
    public static final String APP7="market://details?id=com.example.otherapp7";
    public static final String APP8="market://details?id=com.example.otherapp8";
    public static final String APP9="market://details?id=com.example.otherapp9";
    public static final String APP10="market://details?id=com.example.otherapp10";
    public static class Config {
        /**
         * Because this is a static final boolean, the compiler can drop branches that test it.
         */
        public static final boolean DEVELOPER_MODE = false;
    }

 }
