/*
 * Robolectric tests for the driver's service history list. Services are written under
 * Driver-Servicios for a freshly signed-up driver, HistorialServicios is opened, and rows of its
 * RecyclerView are inspected, either as laid out or by binding one holder at each adapter
 * position. The first test checks the cap, the order, the row fields, and that a reload after stop
 * and restart neither repeats nor misses services. The second checks the fallbacks for short
 * comments and origins, and that a reused row resets its colour.
 */
package com.velnoren.domiappdriver;

import static com.velnoren.domiappdriver.TestSupport.idle;
import static com.velnoren.domiappdriver.TestSupport.root;
import static com.velnoren.domiappdriver.TestSupport.signUp;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velnoren.domiappdriver.util.HistorialServicios;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The driver's last 10 services, newest first. */
@RunWith(RobolectricTestRunner.class)
public class HistorialServiciosTest {

    private String uid;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        uid = signUp("secret1");
    }

    /** Service s<nn>, requested on 2019-05-<nn> at 09:05:07 local time. */
    private void service(int nn, String comment, float rating, String origen, String start) {
        // %02d pads the key, so s09 sorts before s10 and key order matches request-time order.
        String key = String.format("s%02d", nn);
        Map<String, Object> s = new HashMap<>();
        s.put("idService", key);
        // GregorianCalendar counts months from 0, so 4 is the fifth month; a larger nn makes a
        // later, newer service.
        s.put("horaSolicitud", new GregorianCalendar(2019, 4, nn, 9, 5, 7).getTimeInMillis());
        s.put("nombreUser", "User " + nn);
        s.put("caliServicio", rating);
        s.put("comenServicio", comment);
        s.put("direccionOrigen", origen);
        s.put("direccionStart", start);
        s.put("estadoServicioGeneral", 3);
        root().child("Driver-Servicios/" + uid + "/" + key).setValue(s);
    }

    private ActivityController<HistorialServicios> open() {
        ActivityController<HistorialServicios> c = Robolectric.buildActivity(HistorialServicios.class).setup();
        idle();
        return c;
    }

    private static String text(RecyclerView.ViewHolder h, int id) {
        return ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    private static String field(RecyclerView.ViewHolder h, int id) {
        return ((TextInputLayout) h.itemView.findViewById(id)).getEditText().getText().toString();
    }

    private static TextView comment(RecyclerView.ViewHolder h) {
        return h.itemView.findViewById(R.id.itemServicio_txtComen);
    }

    @Test
    public void listsTheLastTenServicesNewestFirst() {
        // Twelve services, one per day; only the newest 10, s12 down to s03, should be listed.
        for (int i = 1; i <= 12; i++) service(i, "Muy amable " + i, 4f, "Calle " + i + " # 5-20", "Parque");

        ActivityController<HistorialServicios> c = open();
        RecyclerView list = c.get().findViewById(R.id.recyclerHistorial);
        assertEquals(10, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // The date text is year/month/day, then hour:minute:second, zero-padded and in local time.
        assertEquals("2019/05/12 09:05:07", text(first, R.id.itemServicio_fecha));
        assertEquals("User 12", text(first, R.id.itemServicio_txtNombreUser));
        assertEquals(4f, ((MaterialRatingBar) first.itemView.findViewById(R.id.itemServicio_rtnCali)).getRating(), 0f);
        assertEquals("Muy amable 12", comment(first).getText().toString());
        // The start field shows direccionOrigen rather than direccionStart, and the end field
        // shows the fallback text.
        assertEquals("Calle 12 # 5-20", field(first, R.id.itemServicio_txtStart));
        assertEquals("Sin dirección", field(first, R.id.itemServicio_txtEnd));

        RecyclerView.Adapter adapter = list.getAdapter();
        // Binding one holder at each position checks all 10 rows through the adapter, whatever
        // rows the RecyclerView itself has laid out.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        for (int p = 0; p < 10; p++) {
            adapter.bindViewHolder(row, p);
            assertEquals("User " + (12 - p), text(row, R.id.itemServicio_txtNombreUser));
        }

        // Back on the screen after a new service: read again, each service once, newest first.
        c.pause().stop();
        // Written while the screen is stopped, so only the reload on restart can pick it up.
        service(13, "Bien", 5f, "Calle 13", "Parque");
        c.restart().resume();
        idle();
        // Fetched again because the reload may set a new adapter on the list.
        adapter = list.getAdapter();
        // Still 10 rows, now s13 down to s04: the newest service came in, s03 dropped out, and
        // nothing from the first load is repeated.
        assertEquals(10, adapter.getItemCount());
        for (int p = 0; p < 10; p++) {
            adapter.bindViewHolder(row, p);
            assertEquals("User " + (13 - p), text(row, R.id.itemServicio_txtNombreUser));
        }
        c.pause().stop().destroy();
    }

    @Test
    public void rowsFallBackForShortCommentsAndOrigins() {
        // The inputs straddle the fallbacks: the comment ok is kept while a and the empty comment
        // are replaced; Cra 1 is kept while Cra1 and the empty origin give way to direccionStart.
        service(1, "ok", 3.5f, "Cra 1", "Parque Central");
        service(2, "a", 5f, "Cra1", "Parque Central");
        service(3, "", 0f, "", "Terminal");

        ActivityController<HistorialServicios> c = open();
        RecyclerView list = c.get().findViewById(R.id.recyclerHistorial);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        int verde = c.get().getResources().getColor(R.color.verde);

        // One holder, bound as a recycled row is, so colours must be set both ways.
        String[] comments = {"Sin Comentario", "Sin Comentario", "ok"};
        // The arrays are in list order, newest first: position 0 is s03, position 1 is s02 and
        // position 2 is s01.
        int[] colors = {Color.LTGRAY, Color.LTGRAY, verde};
        String[] origins = {"Terminal", "Parque Central", "Cra 1"};
        float[] ratings = {0f, 5f, 3.5f};
        for (int p = 0; p < 3; p++) {
            adapter.bindViewHolder(row, p);
            assertEquals(comments[p], comment(row).getText().toString());
            assertEquals(colors[p], comment(row).getCurrentTextColor());
            assertEquals(origins[p], field(row, R.id.itemServicio_txtStart));
            assertEquals(ratings[p], ((MaterialRatingBar) row.itemView.findViewById(R.id.itemServicio_rtnCali)).getRating(), 0f);
        }
        // Position 1 is rebound straight after the green row at position 2 and must come back
        // grey.
        adapter.bindViewHolder(row, 1);
        assertEquals(Color.LTGRAY, comment(row).getCurrentTextColor());
        c.pause().stop().destroy();
    }
}
