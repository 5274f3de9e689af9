/*
 * Checks the map screen against a canned pharmacy list served through AppTestBase. It covers the
 * list request's location and page fields, the markers and fitted bounds, and the selection shown
 * in the info window and the panel. It also covers the route polyline from the device, marker
 * taps, and the call, navigate, view and back buttons. The helpers read the map's overlays and
 * markerClickListeners lists directly and register a com.baidu.BaiduMap package with the package
 * manager shadow. Two more tests cover a null list entry and a device without a fix.
 */
package com.ralveno.sunshineuser.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.ralveno.sunshineuser.AppTestBase;
import com.ralveno.sunshineuser.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapActivityTest extends AppTestBase {
    /**
     * Two pharmacies: A at 30.6,120.6 with every detail field, B at 30.4,120.9 with no distance,
     * service time, insurance or sale.
     */
    static final String LIST = "{\"code\":0,\"totalPage\":1,\"result\":["
            + "{\"id\":\"p1\",\"name\":\"A\",\"tel\":\"111\",\"address\":\"Road 1\",\"latitude\":30.6,\"longitude\":120.6,"
            + "\"distance\":\"1km\",\"serviceTime\":\"24h\",\"medicalInsurance\":\"医保\",\"sale\":\"12\"},"
            + "{\"id\":\"p2\",\"name\":\"B\",\"tel\":\"222\",\"address\":\"Road 2\",\"latitude\":30.4,\"longitude\":120.9}]}";

    static BaiduMap map(MapActivity a) {
        return ((MapView) a.findViewById(R.id.mapView)).getMap();
    }

    static <T> List<T> of(BaiduMap map, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // Keeps overlay order, which the tests rely on, since A's and B's markers are read at
        // indexes 0 and 1.
        for (Overlay o : map.overlays) {
            if (type.isInstance(o)) {
                found.add(type.cast(o));
            }
        }
        return found;
    }

    static void installMapApp() {
        // Registers the package with version code 900 so the screen's check for the map app finds
        // it.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        baidu.versionCode = 900;
        baidu.applicationInfo = new ApplicationInfo();
        baidu.applicationInfo.packageName = baidu.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
    }

    static String text(MapActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void mapShowsPharmaciesRoutesAndActsOnTheSelectedOne() {
        replies.put("org.user.map.pharmacy.List", LIST);
        setLocation(30.5, 120.5);
        MapActivity a = start(MapActivity.class, new Intent());
        BaiduMap map = map(a);
        // Waits until a route polyline exists; by then the list has been drawn and the first
        // pharmacy selected.
        waitFor(() -> of(map, Polyline.class).size() == 1);
        // The fix from setLocation is sent as the request's latitude, and the first page is 1.
        assertEquals("30.5", requestsOf("org.user.map.pharmacy.List").get(0).get("latitude"));
        assertEquals("1", requestsOf("org.user.map.pharmacy.List").get(0).get("page"));
        Marker ma = (Marker) map.overlays.get(0), mb = (Marker) map.overlays.get(1);
        assertEquals(120.9, mb.position.longitude, 0);
        assertEquals(R.mipmap.icon_drugstore, ma.icon.resId);
        // the map is fitted to both markers
        assertEquals(30.6, map.mapStatus.bounds.northeast.latitude, 0);
        assertEquals(120.6, map.mapStatus.bounds.southwest.longitude, 0);
        // first one selected: info window and panel
        assertEquals("A 1km", ((TextView) map.infoWindow.view).getText().toString());
        assertEquals(30.6, map.infoWindow.position.latitude, 0);
        assertEquals("A(1km)", text(a, R.id.drugstoreName));
        assertEquals("Road 1", text(a, R.id.drugstoreAddress));
        assertEquals("24h", text(a, R.id.serviceTime));
        assertEquals("医保", text(a, R.id.medicalInsurance));
        assertEquals("在售 12", text(a, R.id.stock));
        // the driving route runs from the device to A, with the device and the drugstore icons
        Polyline route = of(map, Polyline.class).get(0);
        assertEquals(30.5, route.points.get(0).latitude, 0);
        assertEquals(120.6, route.points.get(1).longitude, 0);
        List<Marker> markers = of(map, Marker.class);
        // Four markers: A and B, then the two route icons, with the device's at index 2.
        assertEquals(4, markers.size());
        assertEquals(R.mipmap.location, markers.get(2).icon.resId);

        // a tap on B selects it and replaces the route
        for (BaiduMap.OnMarkerClickListener l : new ArrayList<BaiduMap.OnMarkerClickListener>(map.markerClickListeners)) {
            // Each listener is called from a copy of the list, since handling the click may change
            // the list.
            l.onMarkerClick(mb);
        }
        // Waits until the route's end point moves to B's longitude, 120.9.
        waitFor(() -> of(map, Polyline.class).get(0).points.get(1).longitude == 120.9);
        assertEquals(1, of(map, Polyline.class).size());
        assertEquals(4, of(map, Marker.class).size());
        assertEquals(2, map.markerClickListeners.size());
        assertEquals("B", ((TextView) map.infoWindow.view).getText().toString());
        assertEquals("B", text(a, R.id.drugstoreName));

        // The call button dials the selected pharmacy B at 222 with ACTION_CALL.
        a.findViewById(R.id.call).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:222", call.getDataString());

        // With no map app installed, the click shows a toast and starts nothing; after
        // installMapApp the same click opens the map app from the fix to B.
        a.findViewById(R.id.nav).performClick();
        assertEquals("你还没有安装百度地图客户端", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        installMapApp();
        a.findViewById(R.id.nav).performClick();
        Intent nav = nextStarted();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        assertEquals("com.baidu.BaiduMap", nav.getPackage());
        assertTrue(nav.getDataString(), nav.getDataString().contains("origin=30.5,120.5&destination=30.4,120.9"));

        // The view button opens the product list for the selected pharmacy, passing B's id p2.
        a.findViewById(R.id.view).performClick();
        Intent view = nextStarted();
        assertEquals(ShopProductListActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("p2", view.getStringExtra("pharmacy_id"));

        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPharmacyWithoutAMarkerShiftsNoOtherOne() {
        // Puts a null entry before A, so the list has three items but only two markers; tapping
        // the marker at index 1 must still select B, not an item shifted by one.
        replies.put("org.user.map.pharmacy.List", LIST.replace("\"result\":[", "\"result\":[null,"));
        MapActivity a = start(MapActivity.class, new Intent());
        BaiduMap map = map(a);
        waitFor(() -> map.infoWindow != null);
        assertEquals("A(1km)", text(a, R.id.drugstoreName));
        // Calls the first click listener directly with the second overlay, which is B's marker.
        map.markerClickListeners.get(0).onMarkerClick((Marker) map.overlays.get(1));
        assertEquals("B", text(a, R.id.drugstoreName));
    }

    @Test
    public void withoutAFixTheListLoadsButNoRouteOrNavigation() {
        replies.put("org.user.map.pharmacy.List", LIST);
        MapActivity a = start(MapActivity.class, new Intent());
        BaiduMap map = map(a);
        waitFor(() -> map.infoWindow != null);
        // Without a fix the latitude field is sent empty.
        assertEquals("", requestsOf("org.user.map.pharmacy.List").get(0).get("latitude"));
        // No route is drawn, and navigation neither starts an intent nor shows a toast, even with
        // the map app installed.
        assertEquals(0, of(map, Polyline.class).size());
        installMapApp();
        a.findViewById(R.id.nav).performClick();
        assertNull(nextStarted());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
