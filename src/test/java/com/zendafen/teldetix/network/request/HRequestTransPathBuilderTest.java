package com.zendafen.teldetix.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.zendafen.teldetix.network.HRequestConstants;
import com.zendafen.teldetix.network.response.HResponseListener;
import com.zendafen.teldetix.network.response.model.HTransPathModel;
import com.zendafen.teldetix.util.GeoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class HRequestTransPathBuilderTest {

    /** A walking route request in UTM-K gets the route file of a route from start to destination. */
    @Test
    public void routeRequestBringsTheRouteFile() throws Exception {
        HRequestConstants.getInstance().setHeader("1.0.0", "Android", "YOUR_APP_KEY");
        float[] start = GeoUtils.WGS84toUTMK(127.0, 37.5);
        float[] dest = GeoUtils.WGS84toUTMK(127.001, 37.5005);
        CompletableFuture<String> answer = new CompletableFuture<>();
        new HRequestTransPathBuilder()
                .setRpScrGbn(HRequestTransPathBuilder.rpScrGbn.NormalDetail)
                .setRpGbn(HRequestTransPathBuilder.rpGbn.FirstRP)
                .setResultType(HRequestTransPathBuilder.resultType.DetailRoute)
                .setRouteOption(HRequestTransPathBuilder.routeOption.Walk)
                .setStartPosition(start[0], start[1], "2001001001", "1F", "here", null, null, null)
                .setDestPosition(dest[0], dest[1], "2001001001", "1F", "Cafe One", null, null, null)
                .request(new HResponseListener() {
                    @Override
                    public void onResponse(Response<ResponseBody> response) {
                        try {
                            answer.complete(response.body().string());
                        } catch (Exception e) {
                            answer.completeExceptionally(e);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call) {
                        answer.completeExceptionally(new AssertionError("no answer"));
                    }
                });

        for (int i = 0; i < 500 && !answer.isDone(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        HTransPathModel model = HTransPathModel.parseJson(answer.getNow(null));
        assertEquals(0, model.getHeader().getCode());
        String[] route = new String(Base64.decode(model.getRgi(), Base64.DEFAULT), StandardCharsets.UTF_8).split("\n");
        assertEquals("goal", route[1].split(" ")[0]);
        assertTrue(route[1].endsWith("2001001001 1F Cafe One"));
        String[] total = route[2].split(" ");
        assertEquals(144, Integer.parseInt(total[1]), 1);
        assertEquals(131, Integer.parseInt(total[2]), 1);
        // start, corner, destination, back in lon/lat
        assertEquals(6, route.length);
        String[] first = route[3].split(" "), last = route[5].split(" ");
        assertEquals(127.0, Double.parseDouble(first[1]), 1e-6);
        assertEquals(37.5, Double.parseDouble(first[2]), 1e-6);
        assertEquals(127.001, Double.parseDouble(last[1]), 1e-6);
        assertEquals(37.5005, Double.parseDouble(last[2]), 1e-6);
    }
}
