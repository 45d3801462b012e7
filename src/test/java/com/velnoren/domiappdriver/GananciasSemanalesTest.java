/*
 * Robolectric tests for the weekly earnings screen. Each test signs a driver up, writes service
 * records under Driver-Servicios-Y keyed by year and week number, and opens GananciasSemanales
 * with an optional ciudad extra. It then reads the radar chart, the count texts and the money
 * views. The expected amounts are built from the precioServicio and city commission resources
 * times the seeded counts, so they hold whatever those resources contain.
 */
package com.velnoren.domiappdriver;

import static com.velnoren.domiappdriver.TestSupport.idle;
import static com.velnoren.domiappdriver.TestSupport.root;
import static com.velnoren.domiappdriver.TestSupport.signUp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.res.Resources;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.seltetia.moneytextview.MoneyTextView;

/** This and last week's services per day, counts, commission and balance by city. */
@RunWith(RobolectricTestRunner.class)
public class GananciasSemanalesTest {

    /**
     * year and week are used only to build the node of the other branch of last week; n numbers
     * the services written in one test, starting at s1.
     */
    private String uid;
    private int year;
    private int week;
    private int n;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        uid = signUp("secret1");
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        week = now.get(Calendar.WEEK_OF_YEAR);
    }

    /** The year/week node Servicio writes for a service finished that many weeks back. */
    private String week(int back) {
        Calendar c = Calendar.getInstance();
        // The node is built from Calendar's own year and week-of-year fields, so for back 0 it is
        // the same pair held in year and week.
        c.add(Calendar.WEEK_OF_YEAR, -back);
        return c.get(Calendar.YEAR) + "/" + c.get(Calendar.WEEK_OF_YEAR);
    }

    /** A service finished (state 2) on the given weekday of the week that many weeks back. */
    private void service(String weekNode, int back, int dayOfWeek, int estado) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.WEEK_OF_YEAR, -back);
        // Only horaSolicitud carries the day, and the weekNode argument alone picks the node, so a
        // service can be filed under a node that does not match its date, as the second test does.
        c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        Map<String, Object> s = new HashMap<>();
        s.put("idService", "s" + ++n);
        s.put("estadoServicioGeneral", estado);
        s.put("horaSolicitud", c.getTimeInMillis());
        root().child("Driver-Servicios-Y/" + uid + "/" + weekNode + "/s" + n).setValue(s);
    }

    private ActivityController<GananciasSemanales> open(String ciudad) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GananciasSemanales.class);
        // A null city leaves the extra out entirely, which the second test expects to mean a fee
        // of 0.
        if (ciudad != null) intent.putExtra("ciudad", ciudad);
        ActivityController<GananciasSemanales> c = Robolectric.buildActivity(GananciasSemanales.class, intent).setup();
        // The views are read only after idle() returns, so whatever the screen loads during setup
        // is already in place.
        idle();
        return c;
    }

    /**
     * Returns the Y value of each entry in order; the first test shows that index 0 is Monday and
     * index 6 is Sunday.
     */
    private static float[] perDay(RadarChart chart, int set) {
        IRadarDataSet data = chart.getData().getDataSets().get(set);
        float[] out = new float[data.getEntryCount()];
        for (int i = 0; i < out.length; i++) out[i] = data.getEntryForIndex(i).getY();
        return out;
    }

    private static float amount(GananciasSemanales a, int id) {
        return ((MoneyTextView) a.findViewById(id)).getAmount();
    }

    private static String text(GananciasSemanales a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /** [commission, balance] of this week, then of last week. */
    private static float[] money(GananciasSemanales a) {
        return new float[] {amount(a, R.id.GananciasSemanales_txtTarifa), amount(a, R.id.txtBalanceSemana),
                amount(a, R.id.GananciasSemanales_txtTarifaAnt), amount(a, R.id.txtBalanceSemanaAnt)};
    }

    @Test
    public void showsBothWeeksPerDayWithCountsCommissionAndBalance() {
        service(week(0), 0, Calendar.MONDAY, 2);
        service(week(0), 0, Calendar.MONDAY, 2);
        service(week(0), 0, Calendar.WEDNESDAY, 2);
        service(week(0), 0, Calendar.SUNDAY, 2);
        // This service has state 3 and appears neither in the Tuesday slot nor in the count of 4.
        service(week(0), 0, Calendar.TUESDAY, 3);
        service(week(1), 1, Calendar.FRIDAY, 2);
        service(week(1), 1, Calendar.SATURDAY, 2);

        ActivityController<GananciasSemanales> c = open("San Gil");
        GananciasSemanales a = c.get();
        RadarChart chart = a.findViewById(R.id.chart1);
        // Set 0 is last week: Friday and Saturday land at indexes 4 and 5.
        assertArrayEquals(new float[] {0, 0, 0, 0, 1, 1, 0}, perDay(chart, 0), 0f);
        // Set 1 is this week: two Mondays at index 0, Wednesday at 2 and Sunday at 6.
        assertArrayEquals(new float[] {2, 0, 1, 0, 0, 0, 1}, perDay(chart, 1), 0f);
        assertEquals("4", text(a, R.id.GananciasSemanales_txtNumServicios));
        assertEquals("2", text(a, R.id.GananciasSemanales_txtNumServiciosAnt));
        Resources res = a.getResources();
        int price = res.getInteger(R.integer.precioServicio);
        int fee = res.getInteger(R.integer.comisionServicioSanGil);
        // Commission is the fee per counted service, and balance is the rest of the price: 4
        // services give 4 × fee and 4 × (price - fee), and 2 services give 2 × fee and 2 × (price
        // - fee).
        assertArrayEquals(new float[] {fee * 4, (price - fee) * 4, fee * 2, (price - fee) * 2}, money(a), 0f);
        c.pause().stop().destroy();
    }

    @Test
    public void commissionFollowsCityAndOnlyTheseTwoWeeksCount() {
        service(week(0), 0, Calendar.THURSDAY, 2);
        service(week(1), 1, Calendar.THURSDAY, 2);
        service(week(1), 1, Calendar.MONDAY, 2);
        // Neither two weeks back nor the node of the other branch of "last week" counts.
        service(week == 1 ? year + "/0" : (year - 1) + "/52", 1, Calendar.MONDAY, 2);
        service(week(2), 2, Calendar.MONDAY, 2);

        Resources res = RuntimeEnvironment.getApplication().getResources();
        int price = res.getInteger(R.integer.precioServicio);
        int fee = res.getInteger(R.integer.comisionServicioSocorro);
        String[] cities = {"Socorro", "Bucaramanga", null};
        // Only Socorro has a fee in this loop; Bucaramanga and a missing ciudad both give 0, so
        // the balance equals the full price.
        int[] fees = {fee, 0, 0};
        for (int i = 0; i < cities.length; i++) {
            ActivityController<GananciasSemanales> c = open(cities[i]);
            GananciasSemanales a = c.get();
            assertEquals("1", text(a, R.id.GananciasSemanales_txtNumServicios));
            assertEquals("2", text(a, R.id.GananciasSemanales_txtNumServiciosAnt));
            // The single Thursday of this week sits at index 3 of set 1 whatever the city.
            assertArrayEquals(new float[] {0, 0, 0, 1, 0, 0, 0}, perDay(a.findViewById(R.id.chart1), 1), 0f);
            assertArrayEquals(cities[i], new float[] {fees[i], price - fees[i], fees[i] * 2, (price - fees[i]) * 2},
                    money(a), 0f);
            c.pause().stop().destroy();
        }
    }

    @Test
    public void returningToTheScreenReloadsBothWeeksWithoutCountingThemAgain() {
        service(week(0), 0, Calendar.MONDAY, 2);
        service(week(1), 1, Calendar.FRIDAY, 2);
        ActivityController<GananciasSemanales> c = open("San Gil");
        // Written after the first load, so only a reload on resume can show them.
        service(week(0), 0, Calendar.TUESDAY, 2);
        service(week(1), 1, Calendar.SATURDAY, 2);
        idle();
        c.pause().resume();
        idle();
        GananciasSemanales a = c.get();
        // Both counts are 2, not 3 as they would be if the reload's results were added to the
        // first load's.
        assertEquals("2", text(a, R.id.GananciasSemanales_txtNumServicios));
        assertEquals("2", text(a, R.id.GananciasSemanales_txtNumServiciosAnt));
        // Monday from before the first load and Tuesday from after it, each counted once.
        assertArrayEquals(new float[] {1, 1, 0, 0, 0, 0, 0}, perDay(a.findViewById(R.id.chart1), 1), 0f);
        Resources res = a.getResources();
        int price = res.getInteger(R.integer.precioServicio);
        int fee = res.getInteger(R.integer.comisionServicioSanGil);
        // Two services in each week give 2 × fee commission and 2 × (price - fee) balance for both
        // weeks.
        assertArrayEquals(new float[] {fee * 2, (price - fee) * 2, fee * 2, (price - fee) * 2}, money(a), 0f);
        c.pause().stop().destroy();
    }
}
