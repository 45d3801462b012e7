/*
 * Shows a driver's completed services for the current and the previous calendar week as a
 * seven-axis radar chart, with service counts, net earnings and commission totals for both weeks.
 * onCreate binds resources, styles the chart and builds two Firebase queries keyed by driver uid,
 * year and week number. The current-week listener counts services per weekday and then starts the
 * one-shot last-week load, whose listener counts its week and calls updateChart. The chart is
 * therefore redrawn only after both weeks have been read in that order, and both listeners share
 * the day-count arrays and service lists held as fields.
 */
package com.velnoren.domiappdriver;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import butterknife.BindColor;
import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.velnoren.domiappdriver.util.CustomTextView;
import com.velnoren.domiappdriver.util.DriverUtils;
import com.velnoren.domiappdriver.util.ServiceMarkerView;
import com.velnoren.domiappdriver.util.driver.ServiceRequest;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.seltetia.moneytextview.MoneyTextView;

public class GananciasSemanales extends AppCompatActivity {

    /**
     * Found by id in onCreate, not bound with ButterKnife.
     */
    private RadarChart chart;

    String city;

    /**
     * Refilled from scratch by each listener; updateChart uses their sizes as the weekly service
     * counts.
     */
    List<ServiceRequest> thisWeekServices = new ArrayList<>();
    List<ServiceRequest> lastWeekServices = new ArrayList<>();

    /**
     * Index 0 is Monday through index 6 Sunday, matching the order of the day labels in the x-axis
     * formatter.
     */
    float[] lastWeekCounts = new float[7];
    float[] thisWeekCounts = new float[7];

    DatabaseReference database;
    Query currentWeekQuery;
    Query lastWeekQuery;

    /**
     * Overwritten by every getDayOfWeek call; it only holds the last timestamp converted.
     */
    Date date;

    protected Typeface typeface;

    @BindView(R.id.GananciasSemanales_txtNumServicios)
    CustomTextView GananciasSemanalesTxtNumServicios;
    @BindView(R.id.GananciasSemanales_txtNumServiciosAnt)
    CustomTextView GananciasSemanalesTxtNumServiciosAnt;

    @BindView(R.id.GananciasSemanales_txtTarifa)
    MoneyTextView GananciasSemanalesTxtTarifa;
    @BindView(R.id.txtBalanceSemanaAnt)
    MoneyTextView txtBalanceSemanaAnt;
    @BindView(R.id.GananciasSemanales_txtTarifaAnt)
    MoneyTextView GananciasSemanalesTxtTarifaAnt;

    @BindView(R.id.txtBalanceSemana)
    MoneyTextView txtBalanceSemana;

    @BindColor(R.color.gris1)
    int colorGris1;
    @BindColor(R.color.gris2)
    int colorGris2;
    @BindColor(R.color.gris3)
    int colorGris3;
    @BindColor(R.color.verde)
    int colorVerde;

    @BindInt(R.integer.precioServicio)
    int precioServicio;
    @BindInt(R.integer.comisionServicioSocorro)
    int comisionServicioSocorro;
    @BindInt(R.integer.comisionServicioSanGil)
    int comisionServicioSanGil;

    /**
     * Returns a Calendar constant from SUNDAY (1) to SATURDAY (7), read in the device's default
     * time zone.
     */
    private int getDayOfWeek(long timestamp) {
        date = new Date(timestamp);
        Calendar c = Calendar.getInstance(Locale.US);
        c.setTime(date);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Rebuilds the current week's per-day counts and then chains the load of the previous week, so
     * the chart is drawn only once both weeks are known.
     */
    ValueEventListener thisWeekListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            Log.d("Tama\u00f1o this", String.valueOf(dataSnapshot.getChildrenCount()));
            int day1 = 0;
            int day7 = 0;
            int day6 = 0;
            int day5 = 0;
            int day4 = 0;
            int day3 = 0;
            int day2 = 0;
            // Cleared first so a repeated delivery does not add the same services twice.
            thisWeekServices.clear();

            for (DataSnapshot child : dataSnapshot.getChildren()) {
                ServiceRequest serviceRequest = child.getValue(ServiceRequest.class);
                assert serviceRequest != null;
                thisWeekServices.add(serviceRequest);
                // For example a request time falling on a Wednesday yields Calendar.WEDNESDAY,
                // which increments day4 and ends up in thisWeekCounts[2].
                switch (getDayOfWeek(serviceRequest.getHoraSolicitud())) {
                    case Calendar.MONDAY:
                        day2++;
                        break;
                    case Calendar.TUESDAY:
                        day3++;
                        break;
                    case Calendar.WEDNESDAY:
                        day4++;
                        break;
                    case Calendar.THURSDAY:
                        day5++;
                        break;
                    case Calendar.FRIDAY:
                        day6++;
                        break;
                    case Calendar.SATURDAY:
                        day7++;
                        break;
                    case Calendar.SUNDAY:
                        day1++;
                        break;
                }
            }

            // Reorders the Sunday-first Calendar numbering into the Monday-first array: day2
            // (Monday) goes to index 0 and day1 (Sunday) to index 6.
            thisWeekCounts[0] = day2;
            thisWeekCounts[1] = day3;
            thisWeekCounts[2] = day4;
            thisWeekCounts[3] = day5;
            thisWeekCounts[4] = day6;
            thisWeekCounts[5] = day7;
            thisWeekCounts[6] = day1;

            // Removing before adding keeps lastWeekListener from being registered twice on the
            // same query when this listener fires more than once.
            lastWeekQuery.removeEventListener(lastWeekListener);
            lastWeekQuery.addListenerForSingleValueEvent(lastWeekListener);

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    /**
     * Same per-day counting as thisWeekListener, but for the previous week; it is the last step of
     * the load chain and triggers the redraw.
     */
    ValueEventListener lastWeekListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            Log.d("Tama\u00f1o last", String.valueOf(dataSnapshot.getChildrenCount()));
            int day1 = 0;
            int day7 = 0;
            int day6 = 0;
            int day5 = 0;
            int day4 = 0;
            int day3 = 0;
            int day2 = 0;
            lastWeekServices.clear();

            for (DataSnapshot child : dataSnapshot.getChildren()) {
                ServiceRequest serviceRequest = child.getValue(ServiceRequest.class);
                assert serviceRequest != null;
                lastWeekServices.add(serviceRequest);
                switch (getDayOfWeek(serviceRequest.getHoraSolicitud())) {
                    case Calendar.MONDAY:
                        day2++;
                        break;
                    case Calendar.TUESDAY:
                        day3++;
                        break;
                    case Calendar.WEDNESDAY:
                        day4++;
                        break;
                    case Calendar.THURSDAY:
                        day5++;
                        break;
                    case Calendar.FRIDAY:
                        day6++;
                        break;
                    case Calendar.SATURDAY:
                        day7++;
                        break;
                    case Calendar.SUNDAY:
                        day1++;
                        break;
                }
            }

            lastWeekCounts[0] = day2;
            lastWeekCounts[1] = day3;
            lastWeekCounts[2] = day4;
            lastWeekCounts[3] = day5;
            lastWeekCounts[4] = day6;
            lastWeekCounts[5] = day7;
            lastWeekCounts[6] = day1;

            updateChart();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    /**
     * Builds one radar data set per week from the count arrays, with entry i drawn on the axis
     * labelled by mDays[i], then writes the totals into the text views.
     */
    private void updateChart() {
        Log.d("last week", Arrays.toString(lastWeekCounts));
        Log.d("this week", Arrays.toString(thisWeekCounts));

        // Lets the y-axis maximum be recomputed from the new data instead of keeping the scale
        // from an earlier draw.
        chart.getYAxis().resetAxisMaximum();
        ArrayList<RadarEntry> valsComp1 = new ArrayList<>();
        ArrayList<RadarEntry> valsComp2 = new ArrayList<>();

        // Exactly seven entries per set, one per weekday, so the axis formatter's modulo never
        // wraps for real data.
        for (int i = 0; i < 7; i++) {
            valsComp1.add(new RadarEntry(lastWeekCounts[i]));
            valsComp2.add(new RadarEntry(thisWeekCounts[i]));
        }

        RadarDataSet set1 = new RadarDataSet(valsComp1, "Semana pasada");
        set1.setColor(Color.rgb(103, 110, 129));
        set1.setFillColor(Color.rgb(103, 110, 129));
        set1.setDrawFilled(true);
        // Fill alpha runs from 0 to 255; last week is filled more opaquely than this week.
        set1.setFillAlpha(180);
        set1.setLineWidth(2f);
        set1.setDrawHighlightCircleEnabled(true);
        set1.setDrawHighlightIndicators(false);

        RadarDataSet set2 = new RadarDataSet(valsComp2, "Esta semana");
        set2.setColor(colorVerde);
        set2.setFillColor(colorVerde);
        set2.setDrawFilled(true);
        set2.setFillAlpha(130);
        set2.setLineWidth(1f);
        set2.setDrawHighlightCircleEnabled(true);
        set2.setDrawHighlightIndicators(false);

        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set1);
        sets.add(set2);

        RadarData data = new RadarData(sets);
        data.setValueTypeface(typeface);
        data.setValueTextSize(8f);
        // Value labels are off, so the typeface, size and colour set above only apply if drawing
        // values is turned back on.
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);

        // Rotation is turned off so the weekday axes stay in fixed positions.
        if (chart.isRotationEnabled()) {
            chart.setRotationEnabled(false);
        }

        chart.setData(data);

        // Forces a redraw with the newly set data.
        chart.invalidate();

        // Totals come from the service lists, not from the per-day arrays.
        int serviciosSemana = thisWeekServices.size();
        // Stays 0 for any city other than the two matched below, including a null city, so the
        // whole price counts as earnings.
        int comisionServicioCiudad = 0;

        if (Objects.equals(city, "San Gil")) {
            comisionServicioCiudad = comisionServicioSanGil;
        } else if (Objects.equals(city, "Socorro")) {
            comisionServicioCiudad = comisionServicioSocorro;
        }

        // Earnings are (price minus commission) times services and the fee is commission times
        // services; for example a price of 5000, commission 1000 and 3 services show 12000 and
        // 3000.
        txtBalanceSemana.setAmount((precioServicio - comisionServicioCiudad) * serviciosSemana);
        GananciasSemanalesTxtNumServicios.setText(serviciosSemana + "");
        GananciasSemanalesTxtTarifa.setAmount(comisionServicioCiudad * serviciosSemana);

        // The previous week uses the same current price and city commission as this week.
        int servicioSemanaAnt = lastWeekServices.size();
        txtBalanceSemanaAnt.setAmount((precioServicio - comisionServicioCiudad) * servicioSemanaAnt);
        GananciasSemanalesTxtNumServiciosAnt.setText(servicioSemanaAnt + "");
        GananciasSemanalesTxtTarifaAnt.setAmount(comisionServicioCiudad * servicioSemanaAnt);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_ganancias_semanales);
        // Binding must come before the bound colours and integers are read, starting with
        // colorGris3 a few lines below.
        ButterKnife.bind(this);

        database = FirebaseDatabase.getInstance().getReference();
        // Null if the launching intent carries no "ciudad" extra, which leaves the commission at 0
        // in updateChart.
        city = getIntent().getStringExtra("ciudad");

        chart = findViewById(R.id.chart1);
        chart.setBackgroundColor(colorGris3);

        chart.getDescription().setEnabled(false);

        chart.setWebLineWidth(1f);
        chart.setWebColor(Color.LTGRAY);
        chart.setWebLineWidthInner(1f);
        chart.setWebColorInner(Color.LTGRAY);
        chart.setWebAlpha(100);

        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        MarkerView mv = new ServiceMarkerView(this, R.layout.radar_markerview);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

        // Loaded before any data can arrive, so updateChart always finds it set when it styles the
        // data.
        typeface = Typeface.createFromAsset(getAssets(), "robotolight.ttf");

        // Animation duration is given in milliseconds for both axes.
        chart.animateXY(1400, 1400, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad);

        XAxis xAxis = chart.getXAxis();
        xAxis.setTypeface(typeface);
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            private String[] mDays = new String[]{"Lunes", "Martes", "Miercoles", "Jueves", "Viernes", "Sabado", "Domingo"};

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The float axis value is truncated and wrapped by 7, so 8.0 would map to index 1,
                // "Martes".
                return mDays[(int) value % mDays.length];
            }
        });
        xAxis.setTextColor(Color.WHITE);

        YAxis yAxis = chart.getYAxis();
        yAxis.setTypeface(typeface);
        // Three labels without forcing, though labels are hidden by setDrawLabels(false) below.
        yAxis.setLabelCount(3, false);
        yAxis.setTextSize(9f);
        // Counts are never negative, so the radar scale starts at zero.
        yAxis.setAxisMinimum(0f);
        yAxis.setDrawLabels(false);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(true);
        l.setTypeface(typeface);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);
        l.setTextColor(Color.WHITE);

        Date d = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        int year = cal.get(Calendar.YEAR);
        // Year and week number come from the default-locale calendar, so week boundaries follow
        // that locale's first day of the week.
        int weekOfYear = cal.get(Calendar.WEEK_OF_YEAR);

        // Reads Driver-Servicios-Y/uid/year/week and keeps only children whose
        // estadoServicioGeneral equals 2.
        currentWeekQuery = database.child("Driver-Servicios-Y").child(DriverUtils.getCurrentUid())
                .child(String.valueOf(year)).child(String.valueOf(weekOfYear))
                .orderByChild("estadoServicioGeneral").equalTo(2);

        // In week 1, last week is the one 7 days back, e.g. week 52 or 53 of the previous year
        if (weekOfYear == 1) {
            // Moving the calendar back a week also rolls the year, so both path keys below come
            // from the shifted date.
            cal.add(Calendar.WEEK_OF_YEAR, -1);
            lastWeekQuery = database.child("Driver-Servicios-Y").child(DriverUtils.getCurrentUid()).child(String.valueOf(cal.get(Calendar.YEAR)))
                    .child(String.valueOf(cal.get(Calendar.WEEK_OF_YEAR))).orderByChild("estadoServicioGeneral").equalTo(2);
        } else {
            // Within the same year the previous week is simply the current week number minus one.
            lastWeekQuery = database.child("Driver-Servicios-Y").child(DriverUtils.getCurrentUid()).child(String.valueOf(year))
                    .child(String.valueOf(weekOfYear - 1)).orderByChild("estadoServicioGeneral").equalTo(2);
        }


        // removeEventListener is called with both listeners before addListenerForSingleValueEvent
        // on currentWeekQuery only; lastWeekQuery gets it later, from thisWeekListener.
        currentWeekQuery.removeEventListener(thisWeekListener);

        lastWeekQuery.removeEventListener(lastWeekListener);
        // Only the current week is loaded here; the previous week follows from thisWeekListener.
        currentWeekQuery.addListenerForSingleValueEvent(thisWeekListener);
    }

    @Override
    protected void onPause() {
        // Both queries get removeEventListener with their listener before pausing, as at the
        // start of the query setup in onCreate.
        currentWeekQuery.removeEventListener(thisWeekListener);
        lastWeekQuery.removeEventListener(lastWeekListener);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Only the current-week load is restarted; the previous week again follows through
        // thisWeekListener.
        super.onResume();
        // Loads both weeks again after onPause removed the listeners, replacing a registration
        // from onCreate that has not fired yet.
        currentWeekQuery.removeEventListener(thisWeekListener);
        currentWeekQuery.addListenerForSingleValueEvent(thisWeekListener);
    }
}
