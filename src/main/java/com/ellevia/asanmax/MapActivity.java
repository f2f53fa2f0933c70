package com.ellevia.asanmax;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.models.customer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The customers that have a stored position, drawn around the user's last known position on a
 * plain map view (no map tiles: each customer is a dot with its name). Tapping a dot opens the
 * customer's details.
 */
public class MapActivity extends Activity {
    CustomersMapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        LoadLang();

        List<customer> located = new ArrayList<customer>();
        for (customer cust : new MobileDbHelper(this).GetAllCustomers(null, null, 0)) {
            if (cust.get_Lat() != 0 && cust.get_long() != 0)
                located.add(cust);
        }
        mapView = new CustomersMapView(this, located);
        setContentView(mapView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tour's tracking may have moved the user since the map was drawn.
        mapView.invalidate();
    }

    public void LoadLang() {
        MobileDbHelper db = new MobileDbHelper(this);
        String CurLang = db.GetLang();
        Configuration conf = getResources().getConfiguration();
        if (!"".equals(CurLang) && !conf.locale.getLanguage().equals(CurLang)) {
            Locale locale = new Locale(CurLang);
            Locale.setDefault(locale);
            conf.locale = locale;
            getBaseContext().getResources().updateConfiguration(conf,
                    getBaseContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Places lat/long on the view with one scale for both axes (longitude shrunk by the cosine of
     * the latitude), fitting every customer and the user's position inside a margin.
     */
    static class CustomersMapView extends View {
        private final List<customer> customers;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;
        private double minLat, minLon, scale, lonFactor;
        private float left, top;

        CustomersMapView(Context context, List<customer> customers) {
            super(context);
            this.customers = customers;
            density = context.getResources().getDisplayMetrics().density;
            paint.setTextSize(12 * density);
            setBackgroundColor(Color.WHITE);
        }

        private void fit() {
            Location user = LocationService.lastUserLocation;
            double maxLat = -90, maxLon = -180;
            minLat = 90;
            minLon = 180;
            List<double[]> points = new ArrayList<double[]>();
            for (customer cust : customers)
                points.add(new double[]{cust.get_Lat(), cust.get_long()});
            if (user != null)
                points.add(new double[]{user.getLatitude(), user.getLongitude()});
            for (double[] p : points) {
                minLat = Math.min(minLat, p[0]);
                maxLat = Math.max(maxLat, p[0]);
                minLon = Math.min(minLon, p[1]);
                maxLon = Math.max(maxLon, p[1]);
            }
            lonFactor = Math.cos(Math.toRadians((minLat + maxLat) / 2));
            // A single point (or points in a line) still gets a finite scale: about 100 m across.
            double spanX = Math.max((maxLon - minLon) * lonFactor, 0.001);
            double spanY = Math.max(maxLat - minLat, 0.001);
            float margin = 40 * density;
            float width = getWidth() - 2 * margin, height = getHeight() - 2 * margin;
            scale = Math.min(width / spanX, height / spanY);
            left = margin + (float) (width - (maxLon - minLon) * lonFactor * scale) / 2;
            top = margin + (float) (height - (maxLat - minLat) * scale) / 2;
        }

        private float x(double lon) {
            return left + (float) ((lon - minLon) * lonFactor * scale);
        }

        private float y(double lat) {
            return getHeight() - top - (float) ((lat - minLat) * scale);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Location user = LocationService.lastUserLocation;
            if (customers.isEmpty()) {
                paint.setColor(Color.BLACK);
                canvas.drawText(getContext().getString(R.string.map_no_customers), 16 * density, 32 * density, paint);
                if (user == null)
                    return;
            }
            fit();
            float radius = 6 * density;
            for (customer cust : customers) {
                float cx = x(cust.get_long()), cy = y(cust.get_Lat());
                paint.setColor(getResources().getColor(R.color.SoftMaxActionBarColor));
                canvas.drawCircle(cx, cy, radius, paint);
                paint.setColor(Color.BLACK);
                if (cust.getName() != null)
                    drawLabel(canvas, cust.getName(), cx, cy, radius * 1.5f);
            }
            if (user != null) {
                float cx = x(user.getLongitude()), cy = y(user.getLatitude());
                paint.setColor(getResources().getColor(R.color.btn_reject_red));
                canvas.drawCircle(cx, cy, radius * 1.5f, paint);
                drawLabel(canvas, getContext().getString(R.string.map_you), cx, cy, radius * 2);
            }
        }

        /** Beside the dot, on its left when the right side has no room. */
        private void drawLabel(Canvas canvas, String text, float cx, float cy, float gap) {
            float width = paint.measureText(text);
            float x = cx + gap + width <= getWidth() ? cx + gap : cx - gap - width;
            canvas.drawText(text, x, cy + paint.getTextSize() / 2, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                return true;
            if (event.getAction() != MotionEvent.ACTION_UP || customers.isEmpty())
                return false;
            fit();
            // The nearest dot within a finger's width of the tap.
            customer nearest = null;
            double best = 24 * density;
            for (customer cust : customers) {
                double d = Math.hypot(x(cust.get_long()) - event.getX(), y(cust.get_Lat()) - event.getY());
                if (d <= best) {
                    best = d;
                    nearest = cust;
                }
            }
            if (nearest != null) {
                Intent intent = new Intent(getContext(), CustomerDetailActivity.class);
                intent.putExtra(CustomerDetailActivity.CUSTOMER_ID, nearest.getcustomerUuid());
                getContext().startActivity(intent);
            }
            return true;
        }
    }
}
