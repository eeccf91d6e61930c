/*
 * Lets code outside the Android view system create and drive VLC-backed video views, each keyed by
 * an integer tag, on the thread that owns the helper's Handler. Each static entry point packs its
 * arguments into a Message and posts it to the shared VideoHandler. The handler dispatches by
 * message code to the matching private method, which looks the tag up in mVideoViews and acts on
 * whichever of the two view kinds it finds. Each view sits inside its own wrapper FrameLayout
 * inside mLayout, recorded in _videoViewParents. The helper-wide _isOnTop flag tracks stacking,
 * and _heldVideos records which videos the activity's onResume must leave alone. Playback events
 * go back to native code on the GL thread.
 */
package org.cocos2dx.lib;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.videolan.vlc.VlcVideoTextureView;
import org.videolan.vlc.VlcVideoView;

public class Cocos2dxVLCVideoHelper {

    // ===========================================================
    // Constants
    // ===========================================================
    final static int KeyEventBack = 1000;
    
    /**
     * Message.what codes, one per static entry point; VideoHandler's switch maps each back to its
     * private method, and a code it does not list reaches only the base handler.
     */
    private final static int VideoTaskCreate = 0;
	private final static int VideoTaskRemove = 1;
	private final static int VideoTaskSetSource = 2;
	private final static int VideoTaskSetRect = 3;
	private final static int VideoTaskStart = 4;
	private final static int VideoTaskPause = 5;
	private final static int VideoTaskResume = 6;
	private final static int VideoTaskStop = 7;
	private final static int VideoTaskSeek = 8;
	private final static int VideoTaskSetVisible = 9;
	private final static int VideoTaskRestart = 10;
	private final static int VideoTaskKeepRatio = 11;
	private final static int VideoTaskFullScreen = 12;
	private final static int VideoTaskBringToTop = 13;
	private final static int VideoTaskSendToBack = 14;
	private final static int VideoTaskLoop = 15;
	private final static int VideoTaskGETDuration = 16;
	private final static int VideoTaskCreateTexture = 17;
    
    // ===========================================================
	// Fields
	// ===========================================================
    private Cocos2dxActivity mActivity = null;
    /**
     * Parent that receives each video's wrapper FrameLayout; removal takes the wrapper back out of
     * it.
     */
    private FrameLayout mLayout = null;
    /**
     * Next tag to hand out; it only grows, so a tag is never reused within the process, even after
     * its view is removed.
     */
    private static int videoTag = 0;
    /**
     * Static so that the static entry points can reach it; any of them called before a helper is
     * constructed dereferences null.
     */
    static VideoHandler mVideoHandler;
    /**
     * Tag to view map holding either a VlcVideoView or a VlcVideoTextureView; every private
     * operation returns silently when the tag is absent, whether removed or not yet created.
     */
    private SparseArray<View> mVideoViews;
    
    /**
     * One flag for the whole helper, not per view: it starts true, bring-to-top sets it and
     * send-to-back clears it, and creation reads it to decide whether a new view goes above the GL
     * view.
     */
    private boolean _isOnTop = true;
    /**
     * Maps each video view to the wrapper FrameLayout it was added to, so removal and stacking
     * changes can reach the wrapper.
     */
    private HashMap<View, FrameLayout> _videoViewParents = null;
    /**
     * Tags the game paused or stopped, which onResume leaves as they are.
     */
    private SparseBooleanArray _heldVideos = new SparseBooleanArray();

    // ===========================================================
    // Constructors
    // ===========================================================
	Cocos2dxVLCVideoHelper(Cocos2dxActivity pContext, FrameLayout pLayout) {
		mActivity = pContext;
		mLayout = pLayout;
		
		// Handler() binds to the looper of the constructing thread, so all queued video work runs
		// there; constructing a second helper replaces the static handler, and later static calls
		// then reach only the newest helper's views.
		mVideoHandler = new VideoHandler(this);
        mVideoViews = new SparseArray<View>();
        _videoViewParents = new HashMap<View, FrameLayout>();
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	static class VideoHandler extends Handler {
		/**
		 * Weak so the queued handler does not keep the helper alive; dispatch calls get() without
		 * a null check, so the helper must stay strongly held elsewhere while messages are
		 * pending.
		 */
		WeakReference<Cocos2dxVLCVideoHelper> mReference;

		VideoHandler(Cocos2dxVLCVideoHelper helper) {
            mReference = new WeakReference<Cocos2dxVLCVideoHelper>(helper);
        }
		
		@Override
        public void handleMessage(Message msg) {
			switch (msg.what) {
				case VideoTaskCreate: {
					mReference.get()._createVideoView(msg.arg1);
					break;
				}
				case VideoTaskCreateTexture: {
					mReference.get()._createVideoTextureView(msg.arg1);
					break;
				}
				case VideoTaskRemove: {
					mReference.get()._removeVideoView(msg.arg1);
					break;
				}
				case VideoTaskSetSource: {
					// arg2 carries the source type and obj the URL string, as packed by
					// setVideoUrl.
					mReference.get()._setVideoURL(msg.arg1,msg.arg2, (String)msg.obj);
					break;
				}
				case VideoTaskSetRect: {
					// The Rect is only a carrier: right and bottom hold the width and height that
					// setVideoRect put there, and they are passed through unchanged.
					Rect rt = (Rect)msg.obj;
					mReference.get()._setVideoRect(msg.arg1, rt.left, rt.top, rt.right, rt.bottom);
					break;
				}
				case VideoTaskStart: {
					mReference.get()._startVideo(msg.arg1);
					break;
				}
				case VideoTaskPause: {
					mReference.get()._pauseVideo(msg.arg1);
					break;
				}
				case VideoTaskResume: {
					mReference.get()._resumeVideo(msg.arg1);
					break;
				}
				case VideoTaskStop: {
					mReference.get()._stopVideo(msg.arg1);
					break;
				}
				case VideoTaskSeek: {
					mReference.get()._seekVideoTo(msg.arg1, msg.arg2);
					break;
				}
				case VideoTaskSetVisible: {
					// Booleans travel in arg2 as 1 or 0; any value other than 1 decodes as false.
					if (msg.arg2 == 1) {
						mReference.get()._setVideoVisible(msg.arg1, true);
					}
					else {
						mReference.get()._setVideoVisible(msg.arg1, false);
					}
					break;
				}
				case VideoTaskRestart: {
					mReference.get()._restartVideo(msg.arg1);
					break;
				}
				case VideoTaskKeepRatio: {
					if (msg.arg2 == 1) {
						mReference.get()._setVideoKeepRatio(msg.arg1, true);
					}
					else {
						mReference.get()._setVideoKeepRatio(msg.arg1, false);
					}
					break;
				}
				case VideoTaskBringToTop: {
					mReference.get()._bringToTopVideo(msg.arg1);
					break;
				}
				case VideoTaskSendToBack: {
					mReference.get()._sendToBackVideo(msg.arg1);
					break;
				}
				case VideoTaskLoop: {
					if (msg.arg2 == 1) {
						mReference.get()._setVideoLoop(msg.arg1, true);
					}
					else {
						mReference.get()._setVideoLoop(msg.arg1,false);
					}
					break;
				}
				case VideoTaskGETDuration: {
					mReference.get()._getDuration(msg.arg1);
					break;
				}
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Returns a tag at once while the view is built later on the handler thread; because
	 * sendMessage queues in order, any call made afterwards with this tag runs after creation.
	 */
	public static int createVideoWidget(){
		Message videoMsg = new Message();
		videoMsg.what = VideoTaskCreate;
		videoMsg.arg1 = videoTag;
        mVideoHandler.sendMessage(videoMsg);
        // Post-increment: the value sent in the message and the value returned are the same, e.g.
        // the first call sends and returns 0 and leaves the counter at 1.
        return videoTag ++;
    }
	
	/**
	 * Same tag scheme as createVideoWidget, but the handler builds a texture-backed view instead.
	 */
	public static int createVideoTextureWidget(){
		Message videoMsg = new Message();
		videoMsg.what = VideoTaskCreateTexture;
		videoMsg.arg1 = videoTag;
        mVideoHandler.sendMessage(videoMsg);
        return videoTag ++;
    }
	
    // create video view
    private void _createVideoTextureView(int tag) {
    	Log.d("[Ixbetra]", "_createVideoTextureView" + "  " + mActivity + "  " + mLayout);
    	
    	// create a frame layout for adding video view into cocos2d-x.
    	LayoutParams framelayout_params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	// Wrapper sized WRAP_CONTENT, unlike the MATCH_PARENT wrapper used for the surface-backed
    	// view.
    	FrameLayout videoViewFatherLayout = new FrameLayout(mActivity);
    	videoViewFatherLayout.setLayoutParams(framelayout_params);
    	
        // create a video view for playing video files.
       VlcVideoTextureView videoView = new VlcVideoTextureView(mActivity, tag, videoViewFatherLayout);
       // Registered before being added to the layout, so the tag is usable for lookups from here
       // on.
       mVideoViews.put(tag, videoView);

       FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

       // set the video view listener.
       videoView.setOnCompletionListener(this.videoTextureEventListener);
       
       videoView.setLayoutParams(params);
       
       // add the video view into the frame layout.
       videoViewFatherLayout.addView(videoView, params);

       // add the frame layout into cocos2d-x view.
       mLayout.addView(videoViewFatherLayout, framelayout_params);
       // Recorded so removal can take the wrapper, not just the view, out of mLayout.
       _videoViewParents.put(videoView, videoViewFatherLayout);
       
       // For a texture view, raising the wrapper among mLayout's children is enough to show it
       // above siblings; any failure is swallowed and the view stays where it was added.
       try {
       	if(_isOnTop) {
       		videoViewFatherLayout.bringToFront();
       	}
       }
       catch(Exception err) {
       }
       
       Log.d("[Ixbetra]", "_createVideoView end" + "  ");
    }
	
    // create video view
    private void _createVideoView(int tag) {
    	Log.d("[Ixbetra]", "_createVideoView" + "  " + mActivity + "  " + mLayout);
    	
    	// create a frame layout for adding video view into cocos2d-x.
    	LayoutParams framelayout_params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	// Full-size wrapper; send-to-back later paints it black on API 26 and above.
    	FrameLayout videoViewFatherLayout = new FrameLayout(mActivity);
    	videoViewFatherLayout.setLayoutParams(framelayout_params);
    	
        // create a video view for playing video files.
       VlcVideoView videoView = new VlcVideoView(mActivity, tag, videoViewFatherLayout);
       // Registered under the tag the static caller already holds.
       mVideoViews.put(tag, videoView);

       FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

       // set the video view listener.
       videoView.setOnCompletionListener(this.videoEventListener);
       
       videoView.setLayoutParams(params);
       
       // add the video view into the frame layout.
       videoViewFatherLayout.addView(videoView, params);

       // add the frame layout into cocos2d-x view.
       mLayout.addView(videoViewFatherLayout, framelayout_params);
       // Kept so removal and send-to-back can find this wrapper.
       _videoViewParents.put(videoView, videoViewFatherLayout);
       
       try {
	       	if(_isOnTop) {
	    		// A surface-backed view draws in its own window layer, so stacking is set through
	    		// media-overlay ordering rather than the order of children.
	    		videoView.setZOrderMediaOverlay(true);
	    		// API 26
	    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	    			Cocos2dxActivity act = (Cocos2dxActivity)Cocos2dxActivity.getContext();
	    			// On API 26 and above the GL surface is taken off the top layer so the
	    			// overlaid video can show above it.
	    			act.mGLSurfaceView.setZOrderOnTop(false);
	    			// The GL view's edit text is hidden while a surface video exists; removal
	    			// makes it visible again.
	    			act.mGLSurfaceView.getCocos2dxEditText().setVisibility(View.INVISIBLE);				    				
	    		}
	    	}
       }
       catch(Exception err) {
       	err.printStackTrace();
       }
       
       Log.d("[Ixbetra]", "_createVideoView end" + "  ");
    }
	
	/**
	 * Queues removal; a tag already removed or never created is ignored when the message runs.
	 */
	public static void removeVideoWidget(int index){
		Message videoMsg = new Message();
		videoMsg.what = VideoTaskRemove;
		videoMsg.arg1 = index;
        mVideoHandler.sendMessage(videoMsg);
        
	}
    
	private void _removeVideoView(int tag){
        View view = mVideoViews.get(tag);
        if (view == null) {
        	return;
        }
        // Dropping the held flag keeps _heldVideos limited to live tags.
        _heldVideos.delete(tag);
        
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoView = (VlcVideoTextureView)view;
            FrameLayout fatherLayout = null;
            if (_videoViewParents.containsKey(videoView)) {
            	fatherLayout = _videoViewParents.get(videoView);
            }
           
            // The wrapper is removed from mLayout with the view still inside it.
            if (fatherLayout != null) {
            	mLayout.removeView(fatherLayout);
            }
            
            // Release runs only after the view has left the layout, and then both maps forget the
            // view.
            videoView.onDestory();
            mVideoViews.remove(tag);
            _videoViewParents.remove(videoView);
        }
        else if (view instanceof VlcVideoView) {
            VlcVideoView videoView = (VlcVideoView)view;
            try {
                FrameLayout fatherLayout = null;
                if (_videoViewParents.containsKey(videoView)) {
                	fatherLayout = _videoViewParents.get(videoView);
                }
            	if (fatherLayout != null) {
            		mLayout.removeView(fatherLayout);
            	}
            	else {
            		// Fallback when no wrapper is recorded: the view is removed from mLayout
            		// directly.
            		mLayout.removeView(videoView);
            	}
            	// API 26: shows the edit text again that creating the video hid.
            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            		((Cocos2dxActivity)Cocos2dxActivity.getContext()).mGLSurfaceView.getCocos2dxEditText().setVisibility(View.VISIBLE);
            	}
            }
            catch(Exception err) {
            	err.printStackTrace();
            }
            videoView.onDestory();
            mVideoViews.remove(tag);
            _videoViewParents.remove(videoView);
        }
	}
	
    /**
     * Logs the URL and queues it with the source type; the handler treats types 0 and 1 alike, and
     * any other type leaves the path unchanged.
     */
    public static void setVideoUrl(final int index, final int type, final String videoUrl) {
    	Log.d("[Ixbetra]", " videoUrl: " + videoUrl);
    	Message videoMsg = new Message();
	    videoMsg.what = VideoTaskSetSource;
		
	    videoMsg.arg1 = index;
	    videoMsg.arg2 = type;
		videoMsg.obj = videoUrl;
        mVideoHandler.sendMessage(videoMsg);
    }
    
    private void _setVideoURL(final int index, final int type, final String videoUrl) {
    	Log.d("[Ixbetra]", " videoUrl: " + videoUrl);
    	
        View view = mVideoViews.get(index);
        if (view == null) {
            return;
        }
        
        if (view instanceof VlcVideoTextureView) {
	        VlcVideoTextureView videoView = (VlcVideoTextureView)view;
	        if (videoView != null) {
	        	if (type == 0) {
		        	videoView.setPath(videoUrl);
	            }
	            else if (type == 1) {
	            	videoView.setPath(videoUrl);
	            }
	        }
        }
        else if (view instanceof VlcVideoView) {
	        VlcVideoView videoView = (VlcVideoView)view;
	        if (videoView != null) {
	        	if (type == 0) {
		        	videoView.setPath(videoUrl);
	            }
	            else if (type == 1) {
	            	videoView.setPath(videoUrl);
	            }
	        }
        }
     }

    /**
     * The last two arguments are a width and a height, not right and bottom edges, even though
     * they ride in a Rect.
     */
    public static void setVideoRect(int index, int left, int top, int maxWidth, int maxHeight) {
    	Message videoMsg = new Message();
	    videoMsg.what = VideoTaskSetRect;
		
	    videoMsg.arg1 = index;
		videoMsg.obj = new Rect(left, top, maxWidth, maxHeight);
        mVideoHandler.sendMessage(videoMsg);
    }
    
    /**
     * Forwards position and size to the view's own setVideoRect; both kinds of view take the same
     * four values.
     */
    private void _setVideoRect(int index, int left, int top, int maxWidth, int maxHeight) {
        View view = mVideoViews.get(index);
        if (view == null) {
            return;
        }
        
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoView = ((VlcVideoTextureView)view);
            videoView.setVideoRect(left, top, maxWidth, maxHeight);
        }
        else if (view instanceof VlcVideoView) {
	        VlcVideoView videoView = ((VlcVideoView)view);
	        videoView.setVideoRect(left, top, maxWidth, maxHeight);
        }
    }
	
	/**
	 * Queues playback from the set path and releases any hold on the tag.
	 */
	public static void startVideo(int index) {
		Message videoMsg = new Message();
	    videoMsg.what = VideoTaskStart;
		
	    videoMsg.arg1 = index;
	    mVideoHandler.sendMessage(videoMsg);
	}
	
	private void _startVideo(int index) {
        View view = mVideoViews.get(index);
        if (view == null) {
            return;
        }
        // Clearing the hold means the next activity resume will start this video again.
        _heldVideos.delete(index);
        
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoView = ((VlcVideoTextureView)view);
            videoView.startPlay();
        }
        else if (view instanceof VlcVideoView) {
	        VlcVideoView videoView = ((VlcVideoView)view);
	        videoView.startPlay();
        }
	}

    public static void pauseVideo(int index) {
    	Message videoMsg = new Message();
	    videoMsg.what = VideoTaskPause;
		
	    videoMsg.arg1 = index;
	    mVideoHandler.sendMessage(videoMsg);
    }
    
    /**
     * The hold is set before pausing so onResume leaves a video the game paused alone.
     */
    private void _pauseVideo(int index) {
        View view = mVideoViews.get(index);
        if (view == null) {
            return;
        }
        // e.g. tags 0 and 1 playing, game pauses 1, activity pauses both: onResume then starts
        // only 0.
        _heldVideos.put(index, true);
        
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoView = ((VlcVideoTextureView)view);
            videoView.pause();
        }
        else if (view instanceof VlcVideoView) {
	        VlcVideoView videoView = ((VlcVideoView)view);
	        videoView.pause();
        }
    }

    public static void resumeVideo(int index) {
    	Message videoMsg = new Message();
	    videoMsg.what = VideoTaskResume;
		
	    videoMsg.arg1 = index;
	    mVideoHandler.sendMessage(videoMsg);
    }
    
    /**
     * Resumes with start(), not startPlay(), and clears the hold so later activity resumes start
     * it too.
     */
    private void _resumeVideo(int index) {
        View view = mVideoViews.get(index);
        if (view == null) {
            return;
        }
        _heldVideos.delete(index);
        
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoView = ((VlcVideoTextureView)view);
            videoView.start();
        }
        else if (view instanceof VlcVideoView) {
	        VlcVideoView videoView = ((VlcVideoView)view);
	        videoView.start();
        }
    }

    public static void stopVideo(int index){
    	Message videoMsg = new Message();
	    videoMsg.what = VideoTaskStop;
		
	    videoMsg.arg1 = index;
	    mVideoHandler.sendMessage(videoMsg);
    }
    
    private void _stopVideo(int index){
        View view = mVideoViews.get(index);
        if (view == null) {
            return;
        }
        // A stopped video is held like a paused one, so onResume does not start it again.
        _heldVideos.put(index, true);
        
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoView = ((VlcVideoTextureView)view);
            videoView.onStop();
        }
        else if (view instanceof VlcVideoView) {
	        VlcVideoView videoView = ((VlcVideoView)view);
	        videoView.onStop();
        }
	}

    public static void bringToTopVideo(int index){
    	Message videoMsg = new Message();
	    videoMsg.what = VideoTaskBringToTop;
		
	    videoMsg.arg1 = index;
	    mVideoHandler.sendMessage(videoMsg);
    }
    
    /**
     * Raises the video above the GL view; for a surface view this only acts when the helper is not
     * already on top.
     */
    private void _bringToTopVideo(int index){
        View view = mVideoViews.get(index);
        if (view == null) {
            return;
        }
        
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoView = ((VlcVideoTextureView)view);
            FrameLayout fatherLayout = null;
            if (!_isOnTop) {
            	fatherLayout = _videoViewParents.get(videoView);
            }
        }
        else if (view instanceof VlcVideoView) {
            try {
            	VlcVideoView videoView = ((VlcVideoView)view);
            	// Skipped when already on top, so a repeat call does not toggle the GL view again.
            	if (_isOnTop == false) {
            		videoView.setZOrderMediaOverlay(true);
		    		// API 26
		    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		    			Cocos2dxActivity act = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		    			act.mGLSurfaceView.setZOrderOnTop(false);
		    			// Hiding and re-showing the GL view detaches and recreates its surface, so
		    			// the z-order just set takes effect.
		    			act.mGLSurfaceView.setVisibility(View.INVISIBLE);
		    			act.mGLSurfaceView.setVisibility(View.VISIBLE);		    				
		    			// Takes away the black that send-to-back gave the full-size wrapper.
		    			_videoViewParents.get(videoView).setBackground(null);
		    		}
            	}
            }
            catch(Exception err) {
            	err.printStackTrace();
            }
        }
    	
    	// Set even if the stacking calls above threw, so the flag can say on top while the views
    	// are not.
    	_isOnTop = true;
	}

    /**
     * Queues lowering the video beneath the GL view; the flag is helper-wide, so views created
     * afterwards are not overlaid.
     */
    public static void sendToBackVideo(int index){
    	Message videoMsg = new Message();
	    videoMsg.what = VideoTaskSendToBack;
		
	    videoMsg.arg1 = index;
	    mVideoHandler.sendMessage(videoMsg);
    }
    
    private void _sendToBackVideo(int index){
        View view = mVideoViews.get(index);
        if (view == null) {
            return;
        }
        
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoView = ((VlcVideoTextureView)view);
            FrameLayout fatherLayout = null;
            if (_videoViewParents.containsKey(videoView)) {
            	fatherLayout = _videoViewParents.get(videoView);
            }
            if (fatherLayout != null) {
                Cocos2dxActivity act = (Cocos2dxActivity)Cocos2dxActivity.getContext();
            }
        }
        else if (view instanceof VlcVideoView) {
            try {
            	VlcVideoView videoView = ((VlcVideoView)view);
            	// Only a change from on top triggers the reorder, so repeated calls do not
            	// recreate the GL surface again.
            	if (_isOnTop) {
            		videoView.setZOrderMediaOverlay(false);
            		// API 26
		    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		    			Cocos2dxActivity act = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		    			// The GL surface moves to the top layer and is recreated by the visibility
		    			// toggle so the new order applies.
		    			act.mGLSurfaceView.setZOrderOnTop(true);
		    			act.mGLSurfaceView.setVisibility(View.INVISIBLE);
		    			act.mGLSurfaceView.setVisibility(View.VISIBLE);	
		    			// Also raises the GL view among its siblings in the view tree.
		    			act.mGLSurfaceView.bringToFront();
		    		}
            	}
            	
            	// API 26
	    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		    		// This runs on API 26 and above whether or not the reorder ran, so the wrapper
		    		// is painted black on every call there.
		    		FrameLayout fatherLayout = null;
		    		if (_videoViewParents.containsKey(videoView)) {
		    			fatherLayout = _videoViewParents.get(videoView);
		    		}
		    		if (fatherLayout != null) {
		    			fatherLayout.setBackgroundColor(Color.BLACK);
		    		}
	    		}
            }
            catch(Exception err) {
            	err.printStackTrace();
            }
        }
    	
    	// Cleared even if an exception interrupted the steps above.
    	_isOnTop = false;
	}

    public static void restartVideo(int index) {
    	Message videoMsg = new Message();
	    videoMsg.what = VideoTaskRestart;
		
	    videoMsg.arg1 = index;
	    mVideoHandler.sendMessage(videoMsg);
    }
    
    /**
     * Same action as start, playing from the set path again, and likewise clears the hold.
     */
    private void _restartVideo(int index) {
        View view = mVideoViews.get(index);
        if (view == null) {
            return;
        }
        _heldVideos.delete(index);
        
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoView = ((VlcVideoTextureView)view);
            videoView.startPlay();
        }
        else if (view instanceof VlcVideoView) {
	        VlcVideoView videoView = ((VlcVideoView)view);
	        videoView.startPlay();
        }
    }

    public static void seekVideoTo(int index, int currentTime) {
    	Message videoMsg = new Message();
	    videoMsg.what = VideoTaskSeek;
		
	    videoMsg.arg1 = index;
	    // The time goes through arg2 unchanged, in whatever unit the view's seekTo expects.
	    videoMsg.arg2 = currentTime;
	    mVideoHandler.sendMessage(videoMsg);
    }
    
    /**
     * Seeks without touching the hold flag, so paused or stopped videos stay held.
     */
    private void _seekVideoTo(int index, int currentTime) {
        View view = mVideoViews.get(index);
        if (view == null) {
            return;
        }
        
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoView = ((VlcVideoTextureView)view);
            videoView.seekTo(currentTime);
        }
        else if (view instanceof VlcVideoView) {
	        VlcVideoView videoView = ((VlcVideoView)view);
	        videoView.seekTo(currentTime);
        }
    }

	/**
	 * Encodes the flag as 1 or 0 in arg2 for the handler to decode.
	 */
	public static void setVideoVisible(int index, boolean visible) {
    	Message videoMsg = new Message();
	    videoMsg.what = VideoTaskSetVisible;
		
	    videoMsg.arg1 = index;
	    
	    if (visible) {
	    	videoMsg.arg2 = 1;
	    }
	    else {
	    	videoMsg.arg2 = 0;
	    }
	    
	    mVideoHandler.sendMessage(videoMsg);
    }
	
	/**
	 * Toggles between VISIBLE and INVISIBLE; INVISIBLE keeps the view's layout space and its
	 * wrapper in place.
	 */
	private void _setVideoVisible(final int index, final boolean visible) {
        View view = mVideoViews.get(index);
        if (view == null) {
            return;
        }

        if (view instanceof VlcVideoTextureView) {
            final VlcVideoTextureView videoView = (VlcVideoTextureView)view;
        	if (visible) {
        		videoView.post(new Runnable() {
        			public void run()
        			{
        			}
        		});
        		videoView.setVisibility(View.VISIBLE);
        	} 
        	else {
	        	// Only the view is hidden; the wrapper and any background it has stay shown.
	        	videoView.setVisibility(View.INVISIBLE);
	        }
        }
        else if (view instanceof VlcVideoView) {
	        final VlcVideoView videoView = (VlcVideoView)view;
	        if (visible) {
	        	videoView.post(new Runnable() {
	        		public void run()
	        		{
	        		}
	        	});
	        	videoView.setVisibility(View.VISIBLE);
	        } 
	        else {
	        	videoView.setVisibility(View.INVISIBLE);
	        }
        }
    }

    public static void setVideoKeepRatioEnabled(int index, boolean enable) {
    	Message videoMsg = new Message();
	    videoMsg.what = VideoTaskKeepRatio;
		
	    videoMsg.arg1 = index;
	    
	    if (enable) {
	    	videoMsg.arg2 = 1;
	    }
	    else {
	    	videoMsg.arg2 = 0;
	    }
	    
	    mVideoHandler.sendMessage(videoMsg);
    }
    
    private void _setVideoKeepRatio(int index, boolean enable) {
        View view = mVideoViews.get(index);
        if (view == null) {
        	return;
        }
        
        if (view instanceof VlcVideoTextureView) {
        	VlcVideoTextureView videoView = ((VlcVideoTextureView)view);
        }
        else if (view instanceof VlcVideoView) {
        	VlcVideoView videoView = ((VlcVideoView)view);
        }
	}

    /**
     * Queues the loop flag as 1 or 0 in arg2.
     */
    public static void setVideoLoop(int index, boolean enable) {
    	Message videoMsg = new Message();
	    videoMsg.what = VideoTaskLoop;
		
	    videoMsg.arg1 = index;
	    
	    if (enable) {
	    	videoMsg.arg2 = 1;
	    }
	    else {
	    	videoMsg.arg2 = 0;
	    }
	    
	    mVideoHandler.sendMessage(videoMsg);
    }
    
    /**
     * Forwards the flag to the view's setLoop; it does not change the hold state or start
     * playback.
     */
    private void _setVideoLoop(int index, boolean enable) {
        View view = mVideoViews.get(index);
        if (view == null) {
        	return;
        }
        
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoView = ((VlcVideoTextureView)view);
            videoView.setLoop(enable);
        }
        else if (view instanceof VlcVideoView) {
	        VlcVideoView videoView = ((VlcVideoView)view);
	        videoView.setLoop(enable);
        }
	}

    /**
     * Returns nothing; a known duration reaches native code later through nativeSetDuration.
     */
    public static void getDuration(int index) {
    	Message videoMsg = new Message();
	    videoMsg.what = VideoTaskGETDuration;
	    videoMsg.arg1 = index;
	    
	    mVideoHandler.sendMessage(videoMsg);
    }
    
    /**
     * Runs on the handler thread and calls native code from there, unlike playback events, which
     * go through the GL thread.
     */
    private void _getDuration(int index) {
        View view = mVideoViews.get(index);
        if (view == null) {
        	return;
        }
        if (view instanceof VlcVideoTextureView) {
            VlcVideoTextureView videoView = ((VlcVideoTextureView)view);
            
            int duration = videoView.getDuration();
    		// A duration of zero or less is treated as unknown and nothing is reported; native
    		// errors are swallowed.
    		if (duration > 0) {
    			try {
    				nativeSetDuration(videoView.getPath(), duration);
    			}catch (Exception e){
    			}
    		}
        }
        else if (view instanceof VlcVideoView) {
	        VlcVideoView videoView = ((VlcVideoView)view);
	        int duration = videoView.getDuration();
    		if (duration > 0) {
    			try {
    				nativeSetDuration(videoView.getPath(), duration);
    			}catch (Exception e){
    			}
    		}
        }
	}

    // ===========================================================
    // Methods
    // ===========================================================
    public void onPause() {
    	// Pauses every registered view without touching _heldVideos, so onResume can tell videos
    	// the game held from those paused only by the activity.
    	for (int i = 0; i < this.mVideoViews.size(); i++) {
	    	View view = mVideoViews.valueAt(i);
	    	if (view == null) {
	    		continue;
	    	}
	    	
	    	if (view instanceof VlcVideoTextureView) {
	    		VlcVideoTextureView videoView = (VlcVideoTextureView)view;
	    		if (videoView != null) {
	    			videoView.pause();
	    		}
	    	}
	    	else if (view instanceof VlcVideoView) {
	    		VlcVideoView videoView = (VlcVideoView)view;
	    		if (videoView != null) {
	    			videoView.pause();
	    		}
	    	}
	    }
    }
    
    public void onResume() {
    	// Starts every registered view except those the game paused or stopped before the
    	// activity paused.
    	for (int i = 0; i < this.mVideoViews.size(); i++) {
	    	View view = mVideoViews.valueAt(i);
	    	// SparseBooleanArray.get returns false for a tag never held, so such videos are
	    	// started.
	    	if (view == null || _heldVideos.get(mVideoViews.keyAt(i))) {
	    		continue;
	    	}
	    	
	    	if (view instanceof VlcVideoTextureView) {
	    		VlcVideoTextureView videoView = (VlcVideoTextureView)view;
	    		if (videoView != null) {
	    			videoView.start();
				}
	    	}
	    	else if (view instanceof VlcVideoView) {
	    		VlcVideoView videoView = (VlcVideoView)view;
	    		if (videoView != null) {
	    			videoView.start();
				}
	    	}
	    }
    }
    
    /**
     * Completion events from surface views are not run here; they are handed to the GL thread so
     * native code gets them on its own thread.
     */
    VlcVideoView.OnVideoEventListener videoEventListener = new VlcVideoView.OnVideoEventListener() {
    
        public void onVideoEvent(int tag, int event) {
    	    mActivity.runOnGLThread(new VideoEventRunnable(tag, event));
        }
    };
    
    /**
     * Shared by both listener types; captures tag and event at posting time for delivery on the GL
     * thread.
     */
    private class VideoEventRunnable implements Runnable {
    	private int mVideoTag;
    	private int mVideoEvent;
    	
    	public VideoEventRunnable(int videoTag, int videoEvent) {
    		this.mVideoTag = videoTag;
    		this.mVideoEvent = videoEvent;
    	}
    	
    	@Override
    	public void run() {
    		try {
    			// Failures in the native callback are printed and do not reach the GL thread's
    			// loop.
    			nativeExecuteVideoCallback(mVideoTag,mVideoEvent);
    		}catch (Exception e){
    			e.printStackTrace();
    		}
    	}
    }

    /**
     * Same forwarding as videoEventListener, for texture-backed views.
     */
    VlcVideoTextureView.OnVideoEventListener videoTextureEventListener = new VlcVideoTextureView.OnVideoEventListener() {
        
        public void onVideoEvent(int tag, int event) {
    	    mActivity.runOnGLThread(new VideoEventRunnable(tag, event));
        }
    };
    
    // ===========================================================
    // Native Functions
    // ===========================================================
    public static native void nativeExecuteVideoCallback(int index, int eventType);
    
    /**
     * Receives the path the view was given and its duration, as reported by _getDuration.
     */
    public static native void nativeSetDuration(String src, int duration);
    
}
