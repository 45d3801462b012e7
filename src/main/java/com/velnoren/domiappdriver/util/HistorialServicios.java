/*
 * Shows the driver's ten most recent service records. onCreate reads Driver-Servicios under the
 * current user id once, converts each child to a ServiceRequest and passes the list, newest first,
 * to a new ServiceHistoryAdapter. onStop detaches a read that has not yet returned.
 */
package com.velnoren.domiappdriver.util;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velnoren.domiappdriver.R;
import com.velnoren.domiappdriver.util.driver.ServiceRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistorialServicios extends AppCompatActivity {

    @BindView(R.id.recyclerHistorial)
    RecyclerView recyclerHistorial;

    private ServiceHistoryAdapter adapter;
    private List<ServiceRequest> services = new ArrayList<>();
    Query query;
    ValueEventListener listener;
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_servicios);

        // Binding must come after setContentView so that recyclerHistorial exists in the inflated
        // layout.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        userId = DriverUtils.getCurrentUid();
        // limitToLast(10) keeps the last ten children in key order; with keys k1 to k12 it returns
        // k3 through k12, ascending.
        query = FirebaseDatabase.getInstance().getReference().child("Driver-Servicios").child(userId).limitToLast(10);

        recyclerHistorial.setLayoutManager(new LinearLayoutManager(this));

        listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first makes each read replace the list instead of appending to it.
                services.clear();
                for(DataSnapshot ds : dataSnapshot.getChildren()){
                    services.add(ds.getValue(ServiceRequest.class));
                }
                // Reversing puts the last key first, so k12 appears at the top and k3 at the
                // bottom.
                Collections.reverse(services);
                adapter = new ServiceHistoryAdapter(HistorialServicios.this,services);
                recyclerHistorial.setAdapter(adapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        query.addListenerForSingleValueEvent(listener);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reads again what onStop stopped; the first start reads from onCreate.
        query.addListenerForSingleValueEvent(listener);
    }

    @Override
    protected void onStop() {
        // Removing a single-value listener that has already fired changes nothing; this only stops
        // a read that is still pending.
        if (query != null) query.removeEventListener(listener);
        super.onStop();
    }
}
