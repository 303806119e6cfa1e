/*
 * Checks that the app's own GsonConverterFactory unwraps a status/result envelope into a map keyed
 * by string, with the nested counts as Double.
 */
package com.welnetro.baikejiemi.net;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.welnetro.baikejiemi.bean.result.Result;

import org.junit.Test;

import java.lang.annotation.Annotation;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;

public class GsonConverterFactoryTest {

    @Test
    @SuppressWarnings("unchecked")
    public void sharedClientReadsTheArticleStatsEnvelope() throws Exception {
        // The Retrofit argument is null, so the converter must build its reader from the type
        // alone.
        Object converted = GsonConverterFactory.create()
                .responseBodyConverter(new TypeToken<Result<HashMap<String, LinkedTreeMap<String, Double>>>>() {
                }.getType(), new Annotation[0], null)
                .convert(ResponseBody.create(MediaType.parse("application/json"),
                        "{\"status\":1,\"result\":{\"5\":{\"like_count\":2,\"read_count\":7}}}"));
        HashMap<String, LinkedTreeMap<String, Double>> stats = ((Result<HashMap<String, LinkedTreeMap<String, Double>>>) converted).getResult();
        // The JSON number 7 arrives as 7.0, and delta 0 requires it exactly.
        assertEquals(7.0, stats.get("5").get("read_count"), 0);
    }
}
