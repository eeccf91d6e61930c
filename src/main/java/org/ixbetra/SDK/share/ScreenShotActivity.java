/*
 * Shows a screenshot, given by file path in the intent, as a share card: a blurred copy fills the
 * background, a sampled copy sits in front, and watermarks plus the role name, level and invite
 * code from SUserInfo are sized from the screen width. After a 50 ms delay the card view is
 * rendered to a PNG in the public Pictures folder, and that file, or the original screenshot when
 * saving fails, is the image the Facebook share sends. Either button, or a local close_share
 * broadcast, finishes the activity.
 */
package org.ixbetra.SDK.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.heitao.framework.share.SpadeSDKShare;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.ixbetra.SDK.activity.BitmapUtil;
import org.ixbetra.SDK.activity.ResourceUtil;

public class ScreenShotActivity extends Activity implements View.OnClickListener {
	private String screenShotImgPath;
	private RelativeLayout rl_screen_shot;
	private ImageView ivScreenShotBack;
	private ImageView ivShareFB;
	private ImageView ivWaterMarkRight;
	private ImageView ivWaterMarkLeft;
	private TextView tvRoleName;
	private TextView tvRoleLevel;
	private TextView tvRoleInviteCode;
	private LinearLayout llShotBg;
	private ImageView ivScreenShot;
	private ImageView ivRoleLevelBg;
	private String newPath;// 存储到本地的截图
	private String sharePath;
	private LinearLayout ll_screen_shot;
	
	/**
	 * Finishes the activity when a local broadcast with action.sdk.close_share arrives; it is
	 * registered in onCreate and removed in onDestroy.
	 */
	public BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayout(this, "activity_screen_shot"));
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		// initScreenShot, reached through initView below, decodes this path, so it must be read
		// before initView runs.
		screenShotImgPath = intent.getStringExtra("screenShotImgPath");
		LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new 
                IntentFilter("action.sdk.close_share"));

		initView();
		initListener();
		// The delay lets the first layout pass run, so the drawing cache holds the sized card;
		// sharePath stays null until this task has run.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				//将分享的自定义view转为图片本地存储
				newPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+ "/"
						+ System.currentTimeMillis() + ".png";
				rl_screen_shot.setDrawingCacheEnabled(true);		//将控件转化为bitmap
	            Bitmap bitmap = rl_screen_shot.getDrawingCache();
				boolean saved =BitmapUtil.saveBitmap(bitmap, newPath);
				// On success the new file is shared and the media scanner is told about it;
				// otherwise the share falls back to the original screenshot file.
				if(saved){
					sharePath = newPath;
					sendBroadcast(new Intent(Intent.
		                    ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + newPath)));
				}else{
					sharePath = screenShotImgPath;
				}
			}
		}, 50);
		
		// Runs at once, before the delayed task; a view with no drawing cache yet makes this
		// return null, and then no toast is shown.
		if(saveViewShotcut(this, rl_screen_shot) != null){
			Toast.makeText(this, "截图已经保存至相册", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Every view is looked up by id name through ResourceUtil before initScreenShot sizes and
	 * fills them.
	 */
	private void initView() {
		rl_screen_shot=(RelativeLayout) findViewById(ResourceUtil.getId(this, "rl_screen_shot"));
		llShotBg = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll_shot_bg"));
		ivScreenShotBack = (ImageView) findViewById(ResourceUtil.getId(this, "iv_screen_shot_back"));
		ivShareFB = (ImageView) findViewById(ResourceUtil.getId(this, "iv_share_fb"));
		ivWaterMarkRight = (ImageView) findViewById(ResourceUtil.getId(this, "iv_water_mark_right"));
		ivWaterMarkLeft = (ImageView) findViewById(ResourceUtil.getId(this, "iv_water_mark_left"));
		ivScreenShot = (ImageView) findViewById(ResourceUtil.getId(this, "iv_screen_shot"));
		tvRoleName = (TextView) findViewById(ResourceUtil.getId(this, "tv_role_name"));
		tvRoleLevel = (TextView) findViewById(ResourceUtil.getId(this, "tv_role_level"));
		ivRoleLevelBg = (ImageView) findViewById(ResourceUtil.getId(this, "iv_role_level_bg"));
		tvRoleInviteCode = (TextView) findViewById(ResourceUtil.getId(this, "tv_role_invite_code"));
		ll_screen_shot = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll_screen_shot"));
		initScreenShot();
	}

	@SuppressLint("NewApi")
	private void initScreenShot() {
		// The card takes three quarters of the screen in each dimension, e.g. 1080x1920 gives
		// 810x1440.
		LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(screenWidth()*3/4, screenHeight()*3/4);
		ll_screen_shot.setLayoutParams(layoutParams);
		RelativeLayout.LayoutParams rightMarkParams = 
				(RelativeLayout.LayoutParams)ivWaterMarkRight.getLayoutParams();
		// The right watermark is 36% of the screen width plus one, with height kept at 323/865 of
		// it: width 1080 gives 388.8, cut to 388, plus 1 = 389 wide, and 389*323/865 = 145 high.
		rightMarkParams.width = (int)(screenWidth()*0.8*0.45)+1;
		rightMarkParams.height = rightMarkParams.width*323/ 865;
		rightMarkParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ivWaterMarkRight.setLayoutParams(rightMarkParams);
		RelativeLayout.LayoutParams leftMarkParams = 
				(RelativeLayout.LayoutParams)ivWaterMarkLeft.getLayoutParams();
		// The left watermark comes from the right one's height: 145*203/321 = 91 high and
		// 91*457/203 = 204 wide, using integer division.
		leftMarkParams.height = rightMarkParams.height * 203 / 321;
		leftMarkParams.width = leftMarkParams.height * 457 / 203;
		leftMarkParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		leftMarkParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ivWaterMarkLeft.setLayoutParams(leftMarkParams);
		RelativeLayout.LayoutParams levelBgParams = (RelativeLayout.LayoutParams)ivRoleLevelBg.getLayoutParams();
		// The level badge is a quarter of the right watermark height with a 205:65 ratio, e.g.
		// 145/4 = 36 high and 36*205/65 = 113 wide.
		levelBgParams.height = rightMarkParams.height/4;
		levelBgParams.width = levelBgParams.height * 205 / 65;
		ivRoleLevelBg.setLayoutParams(levelBgParams);
		// Sampling applies only when the shorter side is at least 1440, since the rate is the
		// integer quotient by 720 (1080/720 = 1). Radius 25 avoids the downscale branch of the
		// blur; a missing file gives null, and the blur then returns null too.
		Bitmap screenShot = BitmapUtil.getBitmap(screenShotImgPath, 720);
		
		Bitmap bitmap = BitmapUtil.createBlurBitmap(this, screenShot, 25);	
		BitmapDrawable bd= new BitmapDrawable(bitmap);		//转换成BitmapDrawable
		llShotBg.setBackground(bd);
		RelativeLayout.LayoutParams roleNameParams = (RelativeLayout.LayoutParams)tvRoleName.getLayoutParams();
		// The right margin is 450/1702 of the right watermark width, e.g. 389*450/1702 = 102; the
		// bottom margin is 2/7 of its height, 145*2/7 = 41.
		roleNameParams.rightMargin = rightMarkParams.width*450/1702;
		roleNameParams.height = rightMarkParams.height/4;
		roleNameParams.bottomMargin = rightMarkParams.height*2/7;
		tvRoleName.setLayoutParams(roleNameParams);
		RelativeLayout.LayoutParams roleLevelParams = (RelativeLayout.LayoutParams)tvRoleLevel.getLayoutParams();
		roleLevelParams.height = rightMarkParams.height/4;
		// Uses the same formula as the badge width, so the level text spans exactly the badge.
		roleLevelParams.width = levelBgParams.height*205/65;
		tvRoleLevel.setLayoutParams(roleLevelParams);
		RelativeLayout.LayoutParams roleInviteCodeParams = (RelativeLayout.LayoutParams)tvRoleInviteCode.getLayoutParams();
		roleInviteCodeParams.rightMargin = rightMarkParams.width*450/1702;
		tvRoleInviteCode.setLayoutParams(roleInviteCodeParams);
		// Decodes the file a second time for the foreground image, with the same 720 sampling
		// rule.
		ivScreenShot.setImageBitmap(BitmapUtil.getBitmap(screenShotImgPath, 720));
		// The delayed task in onCreate replaces this value with a file in the Pictures folder.
		newPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/temp.png";
		
		String roleName = SUserInfo.getInstance().getRoleName();
		String roleLevel = SUserInfo.getInstance().getRoleLevel();
		String roleInviteCode = SUserInfo.getInstance().getRoleInviteCode();
		// The invite code is shown after the label from string resource role_invite_code; a null
		// code leaves the text empty.
		if(roleInviteCode==null){
			tvRoleInviteCode.setText("");
		}else{
			tvRoleInviteCode.setText(getString(getResources().getIdentifier("role_invite_code", "string", getPackageName()))+roleInviteCode);
		}
		// The level badge is hidden only when both name and level are missing; a name without a
		// level shows an empty level text over a visible badge.
		if(roleName==null&&roleLevel==null){
			tvRoleName.setText("");
			tvRoleLevel.setText("");
			ivRoleLevelBg.setVisibility(View.GONE);
		}else{
			tvRoleName.setText(roleName);
			tvRoleLevel.setText(roleLevel==null ? "" : "Lv."+roleLevel);
			ivRoleLevelBg.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 保存截图到本地相册
	 */
	public static String saveViewShotcut(Context context, View view) {
		if (view == null) {
			return null;
		}
		// Dropping any old cache first makes the view render its current state.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache();
		if (bitmap == null) {
			return null;
		}
		// 截图保存路径
		String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
				+ "/"
				+ System.currentTimeMillis() + ".png";
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(path);
			// PNG is lossless, so the quality argument has no effect on the output.
			boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			if (isSuccess) {
				// Only a successful compress returns the path and triggers the media scan; a false
				// result or an exception returns null.
				refreshMedia(context, path);
				return path;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed on every path, and an error while closing is only printed.
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	public static void refreshMedia(Context context, String path) {
		// Asks the media scanner to index the file at this path so it shows up in the gallery.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
	}

	/**
	 * Reads the display metrics from the system Resources, not from this activity's own resources.
	 */
	public static int screenWidth() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return dm.widthPixels;
	}
	public static int screenHeight() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return dm.heightPixels;
	}
	private void initListener() {
		ivScreenShotBack.setOnClickListener(this);
		ivShareFB.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == ivScreenShotBack) {
			finish();
		} else if (v == ivShareFB) {
			share("facebook");
		}
		finish();
	}
	
	
	/**
	 * Scans the running app processes for this process id and returns its process name, or an
	 * empty string when none matches.
	 */
	public static String getPackageName(Context ctx) {
		int pID = android.os.Process.myPid();
		String processName = "";
		ActivityManager manager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo procInfo : manager.getRunningAppProcesses()) {
			if (procInfo.pid == pID) {
				processName = procInfo.processName;
				break;
			}
		}
		return processName;
	}

	/**
	 * Only the facebook channel is handled; any other value does nothing. The image goes by local
	 * path under the key imageLocalPath.
	 */
	private void share(String channel) {
		Map<String, Object> shareData = new HashMap<>();
		shareData.put("imageLocalPath", sharePath);
		if ("facebook".equals(channel)) {
			SpadeSDKShare.getInstance().doShare(shareData, 105);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
		super.onDestroy();
	}

}
