/*
 * Centres an AMap 2D map on one device location fix, lists nearby points of interest and lets the
 * user pick one to sign in at or to send back to the caller. The map's location source is this
 * activity, so enabling my-location calls activate, which starts a high-accuracy location client.
 * Its first successful fix, in onLocationChanged, stores the coordinates in lp, places a marker,
 * starts a search within 1000 m and stops location. onPoiSearched turns the results into
 * LocationItem rows and preselects the first, and taps on rows change choicePosition and
 * choiceItem. A tap on the sign button then either calls MapSignVM.mapSign with the place, the
 * coordinates, the department text and fileId (set by the photo upload observer), or returns the
 * same data as result extras when mode is 1.
 */
package net.drarorel.okms.pages.qz.map;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.base.ToastUtil;
import net.drarorel.okms.retrofitdemon.BaseBean;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Implements the map's LocationSource and the location listener so that one object both receives
 * the map's activate and deactivate calls and gets the fixes; it also receives the search results.
 */
public class MapSignActivity extends BaseActivity implements View.OnClickListener, LocationSource, AMapLocationListener, PoiSearch.OnPoiSearchListener{
    public final static String TAG = MapSignActivity.class.getName();

    private RelativeLayout relaBack, relaMenu, relaSign, relaUnit;
    private ImageView imagePhoto, imageMark;
    private TextView textSign;
    private EditText editText;

    private MapView mapView;
    private AMap aMap;
    private UiSettings uiSettings;

    /**
     * Non-null only between activate and deactivate, and onLocationChanged ignores fixes while it
     * is null.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    private MapSignVM mapSignVM;

    private int currentPage = 0;
    private  PoiSearch.Query query;
    private PoiSearch poiSearch;
    /**
     * Coordinates of the last successful fix, used as the search centre and sent with the sign-in
     * or the returned result.
     */
    private LatLonPoint lp;
    private List<PoiItem> poiItems;
    private List<LocationItem> locationItems;
    private RecyclerView recyclerView;
    private SignAdapter signAdapter;
    /**
     * Index of the highlighted row; starts at 0 to match the first result that convert2location
     * preselects.
     */
    private int choicePosition = 0;
    /**
     * Place that the sign button sends; null until a search returns at least one result.
     */
    private LocationItem choiceItem;

    private int mode = 0;    // 0：签到，1：选择位置并返回给调用方

    /**
     * Points at the cache file the camera writes into; it is set each time the photo view is
     * tapped.
     */
    private Uri takePhotoUri;
    /**
     * Used both as the permission request code and as the camera request code checked in
     * onActivityResult.
     */
    public static final int TAKE_PHOTO = 2;

    /**
     * Stays empty unless an upload's response carried a FileID, and is sent as is with the
     * sign-in.
     */
    private String fileId = "";

    List<byte[]> imgBytes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_sign);
        mapView = (MapView)findViewById(R.id.map_view_sign);
        // The MapView must get the activity's lifecycle calls, onCreate here and the others in the
        // overrides below, before getMap is used in initView.
        mapView.onCreate(savedInstanceState);

        // mode must be read before initView, which chooses the layout and title actions from it;
        // with no extras it stays 0, the sign-in mode.
        if(getIntent().getExtras() != null){
            mode = getIntent().getIntExtra("enterType", 0);
        }

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    void initView(){
        relaBack = (RelativeLayout)findViewById(R.id.rela_map_sign_back);
        relaMenu = (RelativeLayout)findViewById(R.id.rela_map_sign_menu);
        relaSign = (RelativeLayout)findViewById(R.id.rela_map_sign);
        relaUnit = (RelativeLayout)findViewById(R.id.rela_map_sign_unit);
        editText = (EditText)findViewById(R.id.edit_map_sign_unit);
        textSign = (TextView)findViewById(R.id.text_map_sign);
        imagePhoto = (ImageView)findViewById(R.id.image_map_sign_photo);
        imageMark = (ImageView)findViewById(R.id.image_map_sign_mark);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_map_sign);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        baseHeader.setTitle("位置信息");
        relaBack.setOnClickListener(this);
        relaMenu.setOnClickListener(this);
        relaSign.setOnClickListener(this);
        imagePhoto.setOnClickListener(this);

        // Picking a location for a caller needs no department field, no menu and no marker image,
        // and the button is relabelled for sending.
        if(mode == 1){
            relaUnit.setVisibility(View.GONE);
            relaMenu.setVisibility(View.GONE);
            textSign.setText("发送位置");
            imageMark.setVisibility(View.INVISIBLE);
        }
        else{
            relaUnit.setVisibility(View.VISIBLE);
            relaMenu.setVisibility(View.VISIBLE);
            textSign.setText("签到");
            imageMark.setVisibility(View.VISIBLE);
            // The calendar action is offered in sign-in mode only and opens the sign-in records
            // screen.
            baseHeader.addAction(new TitleBar.ImageAction(R.drawable.map_sign_calendar) {

                @Override
                public void performAction(View view) {
                    Intent intent = new Intent(MapSignActivity.this, MapSignRecordActivity.class);
                    startActivity(intent);
                }
            });
        }

        if(aMap == null){
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
            // Setting this activity as the location source and then enabling my-location makes the
            // map call activate, which starts the first fix.
            aMap.setLocationSource(this);
            uiSettings.setMyLocationButtonEnabled(true);
            aMap.setMyLocationEnabled(true);
            uiSettings.setZoomGesturesEnabled(false);  // 禁用缩放手势
            uiSettings.setScrollGesturesEnabled(true);
            uiSettings.setZoomControlsEnabled(false);  // 禁用缩放控件
            uiSettings.setScaleControlsEnabled(false);  // 禁用比例尺
        }

        mapSignVM = ViewModelProviders.of(this).get(MapSignVM.class);
        // A successful sign-in shows a toast and opens the records screen; a null or failed
        // response shows the location failure toast.
        mapSignVM.mapSignVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                if(baseBean != null && baseBean.isSuccess()){
                    ToastUtil.show(MapSignActivity.this, "签到成功", Toast.LENGTH_SHORT);
                    Intent intent = new Intent(MapSignActivity.this, MapSignRecordActivity.class);
                    startActivity(intent);
                }
                else
                    ToastUtil.show(MapSignActivity.this, "定位失败，无法签到", Toast.LENGTH_SHORT);
            }
        });

        // The upload response content is read as a Map holding "FileID"; a null map or empty id
        // leaves the earlier fileId unchanged.
        mapSignVM.mapUploadVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                if(baseBean != null && baseBean.isSuccess()){
                    Map map = (Map)baseBean.getContent();
                    if(map == null)
                        return ;

                    String fileid = (String)map.get("FileID");
                    if(TextUtils.isEmpty(fileid))
                        return ;

                    fileId = fileid;
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a camera result with RESULT_OK is handled; a cancelled capture leaves the preview
        // and fileId as they were.
        if(requestCode == TAKE_PHOTO && resultCode == RESULT_OK){
            try{
                if(takePhotoUri != null){
                    // Because the capture intent got EXTRA_OUTPUT, the full image sits in the
                    // cache file, and reading takePhotoUri reads that file.
                    InputStream inputStream = getContentResolver().openInputStream(takePhotoUri);
                    Bitmap bitmap;
                    try{
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    }
                    finally {
                        // The finally block closes the stream even when decoding throws, and the
                        // bitmap is set only after a successful decode.
                        if(inputStream != null)
                            inputStream.close();
                    }
                    imagePhoto.setImageBitmap(bitmap);
                }
                // Runs after the preview block, so the upload is made even when takePhotoUri is
                // null.
                uploadImage();
            }
            catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the same cache file name that the photo click prepares and sends it as the multipart
     * field "file" labelled image/png; the FileID in the reply reaches fileId through the upload
     * observer.
     */
    private void uploadImage(){
        File file = new File(getExternalCacheDir(), "map_photo_image.png");
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", "map_photo_image.png", RequestBody.create(MediaType.parse("image/png"), file));
        mapSignVM.mapSignUpload(body);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rela_map_sign_back:
                finish();
                break;
            // The sign button and the menu share one handler and both act on the current mode.
            case R.id.rela_map_sign:
            case R.id.rela_map_sign_menu:
                if(mode == 1){
                    Intent intent = new Intent();
                    // The buffer makes two strings. For name A, province P, city C, location L,
                    // latitude 30.1 and longitude 120.2, info is "A@@PCL" and msg is
                    // "A@@PCL;30.1;120.2".
                    StringBuffer buffer = new StringBuffer();

                    if(choiceItem != null) {
                        intent.putExtra("province", choiceItem.province);
                        intent.putExtra("city", choiceItem.city);
                        intent.putExtra("location", choiceItem.location);
                        intent.putExtra("name", choiceItem.name);
                        buffer.append(choiceItem.name);
                        buffer.append("@@");
                        buffer.append(choiceItem.province);
                        buffer.append(choiceItem.city);
                        buffer.append(choiceItem.location);
                    }
                    // info is taken before the coordinates are appended, so it holds only the
                    // place text, or "" when nothing was chosen.
                    String info = buffer.toString();

                    if(lp != null){
                        // Coordinates go in as strings, not doubles, and are omitted when no fix
                        // has arrived.
                        intent.putExtra("latitude", lp.getLatitude() + "");
                        intent.putExtra("longitude", lp.getLongitude() + "");
                        buffer.append(";");
                        buffer.append(lp.getLatitude());
                        buffer.append(";");
                        buffer.append(lp.getLongitude());
                    }
                    String msg = buffer.toString();

                    intent.putExtra("info", info);
                    intent.putExtra("msg", msg);

                    // The result always carries info and msg, even when both are empty.
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    // The department text is sent as typed, including when it is empty.
                    String dep = editText.getText().toString();
                    String name, location;
                    // Sign-in is sent only once a place is chosen; until the search has returned a
                    // result, the tap does nothing.
                    if (choiceItem != null) {
                        // Longitude comes first here, so the fix above gives "120.2,30.1", and the
                        // sent name joins province, city and location without the place's own
                        // title.
                        location = lp.getLongitude() + "," + lp.getLatitude();
                        name = choiceItem.getProvince() + choiceItem.getCity() + choiceItem.getLocation();
                        // 只取 uid 中 "@" 之前的部分
                        String uid = OKMSApp.getInstance().getPre("uid", "");
                        // For example "abc@host" becomes "abc", while a uid with no "@" or an
                        // empty uid is sent unchanged.
                        if(!uid.isEmpty() && uid.contains("@")){
                            uid = uid.substring(0, uid.indexOf("@"));
                        }
                        mapSignVM.mapSign(OKMSApp.getInstance().user.getUserId(), uid, dep, name, location, fileId);
                    }
                }
                break;
            case R.id.image_map_sign_photo:
                // The photo file is deleted and recreated so that each capture writes into a fresh
                // empty file; an IOException is only printed and the capture still goes ahead.
                File file = new File(getExternalCacheDir(), "map_photo_image.png");
                try{
                    if(file.exists())
                        file.delete();
                    file.createNewFile();
                }
                catch (IOException e){
                    e.printStackTrace();
                }

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    takePhotoUri = FileProvider.getUriForFile(this, "net.drarorel.okcs.dev.fileprovider", file);
                }else
                    takePhotoUri = Uri.fromFile(file);

                // Without camera permission this branch only asks for it and does not start the
                // camera; the user has to tap again once it is granted.
                if(ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this , new String[]{Manifest.permission.CAMERA}, TAKE_PHOTO);
                } else{
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,takePhotoUri);
                    startActivityForResult(intent, TAKE_PHOTO);
                }
                break;
        }
    }

    /**
     * The client is built only while none exists, so repeated activate calls do not start a second
     * client; deactivate clears it so a later activate can build a new one.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;

        if(locationClient == null){
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();

            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener first makes any fix that arrives during shutdown be ignored by
        // onLocationChanged.
        mListener = null;
        if(locationClient != null){
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if(mListener != null && aMapLocation != null){
            // An error code of 0 means success; any other code is logged and stops location
            // without touching the map or the list.
            if(aMapLocation.getErrorCode() == 0){
                lp = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // Moves to the fix at zoom 18 with 30 degrees of tilt and a 30 degree bearing.
                changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 18.0f, 30.0f, 30.0f)));
                // Clearing first leaves a single marker, placed at the fix with hue 0.
                aMap.clear();
                aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(0.0f)));

                currentPage = 0;
                // Empty keyword and type limit the search to the fix's city only; one page of up
                // to 40 results, page 0, is requested.
                query = new PoiSearch.Query("", "", aMapLocation.getCity());
                query.setPageSize(40);
                query.setPageNum(currentPage);

                if(lp != null){
                    poiSearch = new PoiSearch(this, query);
                    poiSearch.setOnPoiSearchListener(this);
                    // The bound is a 1000 m circle around lp, and the true flag asks for results
                    // ordered by distance.
                    poiSearch.setBound(new PoiSearch.SearchBound(lp, 1000, true));
                    poiSearch.searchPOIAsyn();

                    // Location stops once the search is started, so later fixes cannot move the
                    // map or start new searches.
                    deactivate();
                }
            }else{
                Log.e("AmapErr", "定位失败" + aMapLocation.getErrorCode() + ":" + aMapLocation.getErrorInfo());
                deactivate();
            }
        }
    }

    private void changeCamera(CameraUpdate update){
        aMap.moveCamera(update);
    }

    protected void doSearchQuery(){

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Only result code 1000 is handled; any other code leaves the list as it was.
        if(i == 1000){
            if(poiResult != null && poiResult.getQuery() != null){
                // Results are shown only for the current query, so a reply to an earlier search is
                // dropped.
                if(poiResult.getQuery().equals(query)){
                    poiItems = poiResult.getPois();
                    convert2location();
                    // A new adapter is built for each result set and gets a copy of the converted
                    // rows.
                    signAdapter = new SignAdapter(this, locationItems);
                    recyclerView.setAdapter(signAdapter);
                }
            }
        }
    }

    /**
     * Rebuilds locationItems from poiItems, with location made of the district name and the
     * snippet, and makes the first row the chosen place. An empty result leaves choiceItem as it
     * was.
     */
    private void convert2location(){
        locationItems = new ArrayList<LocationItem>();
        for(int i = 0; i < poiItems.size(); i++){
            LocationItem locationItem = new LocationItem();
            locationItem.setName(poiItems.get(i).getTitle());
            locationItem.setProvince(poiItems.get(i).getProvinceName());
            locationItem.setCity(poiItems.get(i).getCityName());
            locationItem.setLocation(poiItems.get(i).getAdName() + poiItems.get(i).getSnippet());
            locationItem.setChoice(false);
            if(i == 0)
                choiceItem = locationItem;

            locationItems.add(locationItem);
        }
    }

    /**
     * One selectable row. Fields start as "" so that concatenating them never gives "null", and
     * the highlight comes from choicePosition, not from isChoice.
     */
    class LocationItem{
        String name = "";
        String province = "";
        String city = "";
        String location = "";
        boolean isChoice;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public boolean isChoice() {
            return isChoice;
        }

        public void setChoice(boolean choice) {
            isChoice = choice;
        }
    }


    class SignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        /**
         * Holds its own copy, so later changes to locationItems do not reach a live adapter.
         */
        private List<LocationItem> items = new ArrayList<>();
        private LayoutInflater layoutInflater;

        public SignAdapter(Context context, List<LocationItem> list){
            layoutInflater = LayoutInflater.from(context);
            items.clear();
            items.addAll(list);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = layoutInflater.inflate(R.layout.item_map_sign, null);
            SignViewHolder signViewHolder = new SignViewHolder(view);
            return signViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // Only SignViewHolder rows get data; onCreateViewHolder makes no other kind.
            if(viewHolder instanceof  SignViewHolder){
                LocationItem locationItem = items.get(i);
                ((SignViewHolder)viewHolder).bindData(i, locationItem);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    class SignViewHolder extends RecyclerView.ViewHolder{
        private TextView textName, textLocation;
        private Button btnChoice;
        private View view;

        public SignViewHolder(View v){
            super(v);
            textName = (TextView)v.findViewById(R.id.text_map_sign_name);
            textLocation = (TextView)v.findViewById(R.id.text_map_sign_location);
            btnChoice = (Button)v.findViewById(R.id.btn_map_sign_choice);
            view = v;
        }

        /**
         * Shows the choice button only on the row at choicePosition. A tap stores that row's
         * bind-time position and item, then notifyDataSetChanged rebinds every row so the button
         * moves to the new choice.
         */
        public void bindData(int position,LocationItem item){
            textName.setText(item.getName());
            textLocation.setText(item.getProvince() + item.getCity() + item.getLocation());
            if(choicePosition == position)
                btnChoice.setVisibility(View.VISIBLE);
            else
                btnChoice.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    choicePosition = position;
                    choiceItem = item;
                    signAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
