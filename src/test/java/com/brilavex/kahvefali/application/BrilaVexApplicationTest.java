package com.brilavex.kahvefali.application;

import static org.junit.Assert.assertEquals;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class BrilaVexApplicationTest {

    private String messageOf(String body) {
        BrilaVexApplication application = (BrilaVexApplication) RuntimeEnvironment.getApplication();
        return application.getErrorMessage(new HttpException(
                Response.error(422, ResponseBody.create(MediaType.parse("application/json"), body))));
    }

    @Test
    public void errorBodiesBecomeTheSnackbarText() {
        assertEquals("x\ny\nz", messageOf("{\"errors\":{\"a\":[\"x\",\"y\"],\"b\":[\"z\"]}}"));
        assertEquals("taken", messageOf("{\"error\":\"taken\"}"));
        assertEquals("Bir hata oluştu, lütfen tekrar deneyin.", messageOf("{}"));
        assertEquals("", messageOf("not json"));
    }

    @Test
    public void theDefaultLanguageTagStartsTheAppInTurkishOfTurkey() {
        Locale locale = RuntimeEnvironment.getApplication().getResources().getConfiguration().locale;
        assertEquals(new Locale("tr", "TR"), locale);
        assertEquals("istanbul", "İSTANBUL".toLowerCase(Locale.getDefault()));
    }
}
