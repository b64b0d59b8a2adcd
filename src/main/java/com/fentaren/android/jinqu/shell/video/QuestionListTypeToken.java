/*
 * Keeps List<QuestionBean> as a runtime type so Gson can parse a JSON array of questions.
 */
package com.fentaren.android.jinqu.shell.video;

import com.google.gson.reflect.TypeToken;
import com.fentaren.android.jinqu.shell.bean.QuestionBean;

import java.util.List;

class QuestionListTypeToken extends TypeToken<List<QuestionBean>> {
}
