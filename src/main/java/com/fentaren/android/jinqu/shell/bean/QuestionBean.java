/*
 * Public mutable fields for one list item. The video adapter reads url.
 */
package com.fentaren.android.jinqu.shell.bean;

public class QuestionBean {
        public String number;
        public String url;
        public String correct;
        public String error;
}
