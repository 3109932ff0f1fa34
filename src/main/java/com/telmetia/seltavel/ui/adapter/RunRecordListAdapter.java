/*
 * Renders a user's run records as list rows and holds the logic to upload one record to the
 * server. Rows come in two layouts chosen by getItemViewType: a step-count layout for records
 * whose place matches the pedometer place, and a distance-and-pace layout for all others. Within
 * each layout, records with upload flag 0 show figures derived and rounded here plus a local track
 * image, while other records show stored values and load the image by URL. Records are appended
 * with addList and emptied with clear, and both refresh the list. submitRecord builds a
 * RunRecordForm from a track and posts it; its callbacks act on the spinner and upload icon held
 * in the pb and iv fields by the most recent getView call.
 */
package com.telmetia.seltavel.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.run.Paces;
import com.telmetia.seltavel.bean.querybean.run.RunRecordForm;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackDb;
import com.telmetia.seltavel.db.TrackPace;
import com.telmetia.seltavel.db.TrackPoint;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.manager.PedometerManager;
import com.telmetia.seltavel.map.manager.TrackManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunQManager;
import com.telmetia.seltavel.ui.event.EventRefreshRecord;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.TimeUtil;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RunRecordListAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Backing list for the rows. It is never reassigned in this class, only grown by addList and
     * emptied by clear, so it starts empty rather than null.
     */
    List<Track> tracks = new ArrayList<Track>();
    /**
     * iv and pb are overwritten with the upload icon and spinner of every row bound in getView.
     * They therefore refer to the row bound most recently, and the upload callbacks in
     * submitRecord change that row's views.
     */
    ImageView iv;
    ProgressBar pb;
    /**
     * Every row shows the same user name and avatar URL given at construction.
     */
    private String userName;
    private String userUrl;
    /**
     * Passed to RunQManager.postRuns when a record is uploaded.
     */
    private FragmentManager fm;


    public RunRecordListAdapter(Context context, FragmentManager fm, String userName, String userUrl) {
        this.fm = fm;
        this.userName = userName;
        this.userUrl = userUrl;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return this.tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return this.tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so an item's id changes when the list is cleared and refilled.
        return position;
    }

    /**
     * Type 1 selects the step-count layout for records whose place equals PedometerManager.PLACE.
     * Type 0 selects the distance-and-pace layout, and that includes a null record or a null
     * place.
     */
    public int getItemViewType(int position) {
        if (tracks != null && tracks.get(position) != null && tracks.get(position).getPlace() != null &&
                tracks.get(position).getPlace().equals(PedometerManager.PLACE))
            return 1;
        return 0;
    }

    /**
     * Must equal the number of values getItemViewType returns (0 and 1). ListView then recycles
     * each convertView only into rows of the same type, which is what lets the getTag cast below
     * yield a holder with the right views filled in.
     */
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Track track = tracks.get(position);
        // A fresh holder is filled only when a new row is inflated. For a recycled row it is
        // replaced by the holder stored in the view's tag.
        ViewHolder viewHolder = new ViewHolder();
        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.run_record_list_item, null);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.user_name);
                    viewHolder.user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
                    viewHolder.distance = (TextView) convertView.findViewById(R.id.run_distance);
                    viewHolder.speed = (TextView) convertView.findViewById(R.id.run_speed);
                    viewHolder.time = (TextView) convertView.findViewById(R.id.run_time);
                    viewHolder.mTime = (TextView) convertView.findViewById(R.id.time);
                    viewHolder.upload = (ImageView) convertView.findViewById(R.id.upload);
                    viewHolder.description = (TextView) convertView.findViewById(R.id.description);
                    viewHolder.run_icon = (ImageView) convertView.findViewById(R.id.run_icon);
                    viewHolder.location = (TextView) convertView.findViewById(R.id.run_location);
                    viewHolder.loading = (ProgressBar) convertView.findViewById(R.id.loading);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                viewHolder.name.setText(userName);
                ImageLoader.getInstance().displayImage(userUrl, viewHolder.user_icon, BitMapUtils.getOptions());
                // A null simulated time shows as a zero duration.
                if (track.getSimulateTime() != null) {
                    viewHolder.time.setText(TimeUtil.getFormatedTimeHMS(track.getSimulateTime()));
                } else
                    viewHolder.time.setText("00:00:00");
                viewHolder.mTime.setText(DateUtils.getData(DateUtils.getFormatedDateYMDHMS(track.getEndTime())));
                if (!TextUtils.isEmpty(track.getDescription())) {
                    viewHolder.description.setText(track.getDescription());
                    viewHolder.description.setVisibility(View.VISIBLE);
                } else
                    viewHolder.description.setVisibility(View.GONE);

                if (track.getLocation() != null && track.getLocation().length() > 0) {
                    viewHolder.location.setVisibility(View.VISIBLE);
                    viewHolder.location.setText(track.getLocation());
                    // setCompoundDrawables draws nothing unless bounds are set, so the icon first
                    // gets bounds from its minimum width and height.
                    Drawable nav_up = mContext.getResources().getDrawable(R.drawable.add_location_icon);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    viewHolder.location.setCompoundDrawables(nav_up, null, null, null);
                } else {
                    viewHolder.location.setVisibility(View.GONE);
                }
                //未上传的记录显示提交的图标

                if (track.getUpload() == 0) {
                    viewHolder.upload.setVisibility(View.VISIBLE);

                    // Moving distance is divided by 1000 and rounded half up to two decimals. For
                    // example, 1234 becomes 1.234 and then 1.23. A non-positive result shows 0.00
                    // with a zero pace.
                    double dis = (double) track.getMovingDistance() / 1000;

                    if (dis > 0) {
                        BigDecimal bd = new BigDecimal(dis);
                        BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                        double alltotal = bd1.doubleValue();
                        viewHolder.distance.setText("" + alltotal);
                        if (track.getSimulateTime() != null) {
                            // Pace uses the rounded distance and the simulated time cut to whole
                            // seconds by integer division, e.g. 90500 becomes 90.
                            viewHolder.speed.setText("" + TimeUtil.getFormatedPaceTime(alltotal, track.getSimulateTime() / 1000));
                        } else
                            viewHolder.speed.setText("0′00″");
                    } else {
                        viewHolder.distance.setText("0.00");
                        viewHolder.speed.setText("0′00″");
                    }
                    // For unsent records the track image is a local file path, decoded directly
                    // into a bitmap.
                    if (track.getRunTrackImage() != null && !TextUtils.isEmpty(track.getRunTrackImage())) {
                        viewHolder.run_icon.setImageBitmap(BitMapUtils.getLoacalBitmap(track.getRunTrackImage()));
                    } else
                        viewHolder.run_icon.setImageResource(R.drawable.nopic);

                } else {
                    // Uploaded records show stored values as they are: the raw moving distance,
                    // and getUniqueMack in the speed field. The track image is loaded through
                    // ImageLoader instead of being decoded from a file.
                    viewHolder.upload.setVisibility(View.GONE);
                    viewHolder.distance.setText("" + track.getMovingDistance());
                    viewHolder.speed.setText("" + track.getUniqueMack());
                    if (!TextUtils.isEmpty(track.getRunTrackImage()))
                        ImageLoader.getInstance().displayImage(track.getRunTrackImage(), viewHolder.run_icon, BitMapUtils.getOptions());
                    else
                        viewHolder.run_icon.setImageResource(R.drawable.nopic);

                }

                // These shared fields are rebound for every row, so they end up pointing at
                // whichever row was bound last.
                pb = viewHolder.loading;
                iv = viewHolder.upload;

                break;
            case 1:
                if (convertView == null) {
                    // The step layout fills no speed, description or run_icon views, so those
                    // holder fields stay null for type 1 rows.
                    convertView = mLayoutInflater.inflate(R.layout.run_record_step_list_item, null);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.user_name);
                    viewHolder.user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
                    viewHolder.distance = (TextView) convertView.findViewById(R.id.run_distance);
                    viewHolder.step = (TextView) convertView.findViewById(R.id.run_step);
                    viewHolder.time = (TextView) convertView.findViewById(R.id.run_time);
                    viewHolder.mTime = (TextView) convertView.findViewById(R.id.time);
                    viewHolder.upload = (ImageView) convertView.findViewById(R.id.upload);
                    viewHolder.location = (TextView) convertView.findViewById(R.id.run_location);
                    viewHolder.loading = (ProgressBar) convertView.findViewById(R.id.loading);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.name.setText(userName);
                ImageLoader.getInstance().displayImage(userUrl, viewHolder.user_icon, BitMapUtils.getOptions());
                if (track.getSimulateTime() != null) {
                    viewHolder.time.setText(TimeUtil.getFormatedTimeHMS(track.getSimulateTime()));
                } else
                    viewHolder.time.setText("00:00:00");
                viewHolder.mTime.setText(DateUtils.getData(DateUtils.getFormatedDateYMDHMS(track.getEndTime())));
                if (track.getLocation() != null && track.getLocation().length() > 0) {
                    viewHolder.location.setVisibility(View.VISIBLE);
                    viewHolder.location.setText(track.getLocation());
                    Drawable nav_up = mContext.getResources().getDrawable(R.drawable.add_location_icon);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    viewHolder.location.setCompoundDrawables(nav_up, null, null, null);
                } else {
                    viewHolder.location.setVisibility(View.GONE);
                }

                // Distance uses the same rounding as in the other layout. The step count is shown
                // in both upload states.
                if (track.getUpload() == 0) {
                    viewHolder.upload.setVisibility(View.VISIBLE);
                    double dis = (double) track.getMovingDistance() / 1000;

                    if (dis > 0) {
                        BigDecimal bd = new BigDecimal(dis);
                        BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                        double alltotal = bd1.doubleValue();
                        viewHolder.distance.setText("" + alltotal);
                    } else {
                        viewHolder.distance.setText("0.00");
                    }

                    viewHolder.step.setText("" + track.getStepNumber());

                } else {
                    viewHolder.upload.setVisibility(View.GONE);
                    viewHolder.distance.setText("" + track.getMovingDistance());
                    viewHolder.step.setText("" + track.getStepNumber());
                }
                pb = viewHolder.loading;
                iv = viewHolder.upload;
                break;
        }

        return convertView;
    }

    /**
     * Appends rather than replaces. A null argument is ignored, and then the list is not
     * refreshed.
     */
    public void addList(List<Track> tracks) {
        if (this.tracks == null || tracks == null)
            return;
        this.tracks.addAll(tracks);
        notifyDataSetChanged();
    }

    /**
     * Empties the rows and refreshes the list. The adapter can still take later addList calls.
     */
    public void clear() {
        if (this.tracks != null) {
            this.tracks.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Turns a locally stored track into a RunRecordForm and posts it. A track without a simulated
     * time is not sent, and only a failure toast is shown. The form carries start and end time,
     * whole seconds, the distance rounded as in the list, average speed, calories, comment and
     * location, and fastest speed is fixed at 0.0.
     */
    private void submitRecord(final Track track) {
        if (track == null) {
            ToastUtils.showToast("上传数据失败", Toast.LENGTH_SHORT);
            return;
        }
        if (track != null) {
            //判断室内还是室外
            boolean isOutDoor;
            // A place equal to TrackManager.PLACE counts as outdoor, and every other place counts
            // as indoor. This flag decides where the step count comes from and is also passed to
            // postRuns.
            String place = track.getPlace();
            TrackManager.getInstance();
            if (place.equals(TrackManager.PLACE)) {
                isOutDoor = true;
            } else {
                isOutDoor = false;
            }
            if (track.getSimulateTime() != null) {
                long time = track.getSimulateTime() / 1000;
                Double dis = (double) track.getMovingDistance() / 1000;
                BigDecimal bd = new BigDecimal(dis);
                BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                double distance = bd1.doubleValue();
                // Average speed in km/h uses the unrounded kilometres, e.g. 5 km in 1800 s gives
                // 10.0. If the run is shorter than one second, time is 0 and the speed is sent
                // as 0.
                Double speed = time > 0 ? dis * 3600 / time : 0.0;
                RunRecordForm runForm = new RunRecordForm();
                runForm.setStartAt(track.getBeginTime());
                runForm.setEndAt(track.getEndTime());
                runForm.setFastedSpeed(0.0);
                runForm.setTotalSeconds((int) time);
                runForm.setDistance(distance);
                runForm.setAvgSpeed(speed);
                runForm.setTotalCalories(track.getConsumeCalorie());
                runForm.setComment(track.getDescription());
                runForm.setLocation(track.getLocation());

                // pace 数据
                track.resetTrackPace();
                // Each pace entry becomes a Paces, with its time divided by 1000 and its start
                // time as the timestamp. A null list leaves paces unset on the form.
                List<TrackPace> mPaceList = track.getTrackPacesById(track.getId());
                if (mPaceList != null) {
                    List<Paces> paces = new ArrayList<Paces>();
                    for (int i = 0; i < mPaceList.size(); i++) {
                        Paces pac = new Paces();
                        pac.setPace(mPaceList.get(i).getTime() / 1000);
                        pac.setTimestamp(mPaceList.get(i).getStartTime());
                        paces.add(pac);
                    }
                    runForm.setPaces(paces);
                }
                //point 数据
                List<TrackPoint> mPointList = track.getTrackPoints();
                if (mPointList != null) {
                    runForm.setTracks(mPointList);
                }

                // Outdoor records attach the track image encoded as Base64, or an empty string
                // when there is no image path.
                if (isOutDoor) {
                    if (!TextUtils.isEmpty(track.getRunTrackImage())) {
                        String path = BitMapUtils.bitmapToBase64(BitMapUtils.getLoacalBitmap(track.getRunTrackImage()));
                        runForm.setImage(path);
                    } else {
                        runForm.setImage("");

                    }
                    // Outdoor steps are estimated, not measured. Step length is height times a
                    // gender coefficient divided by 100: height 170 with MALE gives 170 × 0.415 /
                    // 100 = 0.7055, so a moving distance of 1000 gives 1417 steps after truncation
                    // to int. Genders other than MALE and FEMALE use 0.414.
                    double coefficient;
                    if (UserManager.getInstance().getUser().getGender().equals("MALE")) {
                        coefficient = 0.415;
                    } else if (UserManager.getInstance().getUser().getGender().equals("FEMALE")) {
                        coefficient = 0.413;
                    } else {
                        coefficient = 0.414;
                    }

                    double stepLength = (float) (UserManager.getInstance().getUser().getHeight() * coefficient / 100);
                    int stepNumber = (int) (track.getMovingDistance() / stepLength);
                    runForm.setStepNumber(stepNumber);
                } else {
                    // Indoor records send the step count recorded on the track.
                    runForm.setStepNumber(track.getStepNumber());
                }
                RunQManager.getInstance().postRuns(fm, new SeltaVelJsonRequest.SuccessListener() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        // On success the local copy is removed: first the image file, then the
                        // database row. EventRefreshRecord is then posted so listeners can reload,
                        // and the last-bound row's spinner and upload icon are hidden.
                        ToastUtils.showToast("上传数据成功", Toast.LENGTH_SHORT);
                        //删除本地数据
                        deletePicture(track);
                        TrackDb.getInstance().delete(track.getId());
                        EventBus.getDefault().post(new EventRefreshRecord());

                        pb.setVisibility(View.GONE);
                        iv.setVisibility(View.GONE);

                    }

                }, new SeltaVelJsonRequest.FailListener() {

                    @Override
                    public void onFail(int code, JSONObject response) {
                        // On failure the record stays in the database, and the upload icon is
                        // shown again.
                        ToastUtils.showToast("上传数据失败", Toast.LENGTH_SHORT);
                        pb.setVisibility(View.GONE);
                        iv.setVisibility(View.VISIBLE);
                    }
                }, runForm, isOutDoor);
            } else
                ToastUtils.showToast("上传数据失败", Toast.LENGTH_SHORT);


        }
    }

    /**
     * Deletes the local track image file. The boolean result of File.delete is not checked, so a
     * missing file goes unreported.
     */
    protected void deletePicture(Track track) {
        if (track != null && track.getRunTrackImage() != null) {
            File f = new File(track.getRunTrackImage());
            f.delete();
        }
    }


    /**
     * Holds one row's views. step is filled only in the step layout; speed, description and
     * run_icon are filled only in the distance layout.
     */
    static class ViewHolder {
        TextView name;
        TextView step;
        ImageView user_icon;
        TextView distance;
        TextView speed;
        TextView time;
        TextView mTime;
        ImageView upload;
        TextView description;
        ImageView run_icon;
        TextView location;
        ProgressBar loading;
    }
}
