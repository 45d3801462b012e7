/*
 * Turns a list of ServiceRequest records into history rows, using one row layout and one view
 * type. The list passed to the constructor is kept by reference, so later changes the caller makes
 * to it change what the adapter reports. onCreateViewHolder and onBindViewHolder forward to typed
 * helpers that inflate a row and fill it.
 */
package com.velnoren.domiappdriver.util;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnoren.domiappdriver.R;
import com.velnoren.domiappdriver.util.driver.ServiceRequest;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

class ServiceHistoryAdapter extends RecyclerView.Adapter{

    private List<ServiceRequest> services = new ArrayList<>();
    private Context context;

    public ServiceHistoryAdapter(Context context, List<ServiceRequest> list) {
        this.context = context;
        services = list;
    }

    /**
     * Formats epoch milliseconds in the device's default time zone; 86400000 in a UTC zone gives
     * "1970/01/02 00:00:00". A new formatter on each call avoids sharing a SimpleDateFormat across
     * calls.
     */
    private String formatDate(long horaSolicitud){
        SimpleDateFormat hourdateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        System.out.println(horaSolicitud);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(horaSolicitud);
        return hourdateFormat.format(calendar.getTime());
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    public ServiceViewHolder createServiceViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_serviciohistorial, parent, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a ServiceViewHolder.
        bindServiceViewHolder((ServiceViewHolder) viewHolder, position);
    }

    public void bindServiceViewHolder(ServiceViewHolder holder, int position) {

        ServiceRequest service = services.get(position);

        String strTime = formatDate(service.getHoraSolicitud());

        holder.dateText.setText(strTime);

        // Glide loads the user photo asynchronously into the circular image view.
        Glide.with(context).load(service.getFotoUser()).into(holder.photo);

        holder.nameText.setText(service.getNombreUser());

        // Any exception from reading or applying the rating leaves the bar at 0.
        try{
            holder.ratingBar.setRating(service.getCaliServicio());
        }catch (Exception e){
            holder.ratingBar.setRating(0);
        }

        // Comments shorter than two characters, such as "" or "a", show the grey placeholder; both
        // branches set a colour, because a recycled row would otherwise keep the previous row's
        // colour.
        if(service.getComenServicio().length()<2){
            holder.commentText.setTextColor(Color.LTGRAY);
            holder.commentText.setText("Sin Comentario");
        }
        else{
            holder.commentText.setText(service.getComenServicio());
            holder.commentText.setTextColor(context.getResources().getColor(R.color.verde));
        }

        // The destination field always shows the placeholder text.
        holder.destinationLayout.getEditText().setText("Sin dirección");

        // Uses the origin address when it is longer than four characters, otherwise the start
        // address; "Cra", with length 3, falls back to the start address.
        if(service.getDireccionOrigen().length()>4){
            holder.originLayout.getEditText().setText(service.getDireccionOrigen());
        }
        else{
            holder.originLayout.getEditText().setText(service.getDireccionStart());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createServiceViewHolder(parent, viewType);
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder {

        TextView dateText;
        CircularImageView photo;
        CustomTextView nameText;
        MaterialRatingBar ratingBar;
        CustomTextView commentText;
        TextInputLayout originLayout;
        TextInputLayout destinationLayout;

        /**
         * Looks up each view once per row, so that binding does not search the hierarchy again.
         */
        public ServiceViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.itemServicio_fecha);
            photo = itemView.findViewById(R.id.itemServicio_imgUser);
            nameText = itemView.findViewById(R.id.itemServicio_txtNombreUser);
            ratingBar = itemView.findViewById(R.id.itemServicio_rtnCali);
            commentText = itemView.findViewById(R.id.itemServicio_txtComen);
            originLayout = itemView.findViewById(R.id.itemServicio_txtStart);
            destinationLayout = itemView.findViewById(R.id.itemServicio_txtEnd);
        }
    }
}
