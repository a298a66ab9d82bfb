/*
 * Singleton that starts the ironSource demand-only SDK for rewarded video, interstitial and
 * banner, and routes the SDK's single global listeners to the adapter that owns each instance id.
 * Two maps hold weak references from instance id to adapter listener. A load is refused while a
 * live listener already holds that id. Every SDK callback looks up the id and forwards to that
 * listener. Load failure, close and show failure remove the entry, which frees the id. The maps
 * are created only in initPlatforSDK, so the load, show and callback paths depend on that having
 * run. The manager also keeps the current banner instance id and sets child-directed metadata.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.jh.utils.AdsCommonHelper;
import com.weltaria.common.UserAppHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class IronsourceInitManager extends AppBaseInitManager {
	/**
	 * Weak references let an adapter that is no longer referenced be collected; its entry then
	 * counts as free for a new load.
	 */
	private ConcurrentHashMap<String, WeakReference<IronsourceVideoListener>> availableInstances;
	private ConcurrentHashMap<String, WeakReference<IronsourceInterListener>> availableInterstitialInstances;
	
	private static final String CHILD_DIRECTED_DATA_KEY = "is_child_directed";
	private static IronsourceInitManager instance = null;
	
	/**
	 * Last banner instance id set by a banner adapter, so the next banner can destroy it first.
	 */
	private String mInstanceID = null;
	
	/**
	 * Private so that instances come only from getInstance; TAG prefixes the base class's logging.
	 */
	private IronsourceInitManager(){
		TAG = "IronsourceInitManager ";
	};

	/**
	 * 单例模式
	 * @return instance
	 */
	public static IronsourceInitManager getInstance() {
		// Created lazily and checked again inside the lock, so only the first caller that gets
		// there builds the instance.
		if (instance == null) {
			synchronized (IronsourceInitManager.class) {
				if (instance == null) {
					instance = new IronsourceInitManager();
				}
			}
		}
		return instance;
	}

	@Override
	public void initPlatforSDK(Context context) {
		//Init Ironsource Demand Only
		IronSource.initISDemandOnly(context, FIRSTID, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL,IronSource.AD_UNIT.BANNER);
		//set listeners
		IronSource.setISDemandOnlyInterstitialListener(intersListener);
		IronSource.setISDemandOnlyRewardedVideoListener(videoListener);

		boolean isEea = AdsCommonHelper.getInstance().isLocationEea(context);
		boolean allowPersonalAds = AdsCommonHelper.getInstance().isAllowPersonalAds(context);

		// Consent follows the personal-ads setting only inside the EEA; elsewhere no consent call
		// is made.
		if(isEea){
			if (allowPersonalAds) {
				IronSource.setConsent(true);
			} else {
				IronSource.setConsent(false);
			}
		} 

		// A repeat call replaces both maps with empty ones, discarding every registration.
		availableInstances = new ConcurrentHashMap<String, WeakReference<IronsourceVideoListener>>();
		availableInterstitialInstances = new ConcurrentHashMap<String, WeakReference<IronsourceInterListener>>();
		
		// Success is reported straight after these calls return, without waiting for an SDK
		// callback.
		OnInitSuccess("");
	}

	@Override
	public void updatePrivacyStates() {

	}

	/**
	 * True when no entry exists or its listener was collected; an entry whose adapter is gone
	 * counts as free.
	 */
	private boolean canLoadInterstitialInstance(String instanceId) {
	    WeakReference<IronsourceInterListener> weakReference = availableInterstitialInstances.get(instanceId);
		return weakReference == null || weakReference.get() == null;
	}

	private boolean canLoadRewardedVideoInstance(String instanceId) {
		WeakReference<IronsourceVideoListener> weakReference = availableInstances.get(instanceId);
		return weakReference == null || weakReference.get() == null;
	}

	/**
	 * A reference already cleared is not stored, so the id stays free.
	 */
	private void registerISInterstitialAdapter(String instanceId, WeakReference<IronsourceInterListener> weakReference) {
		IronsourceInterListener listener = weakReference.get();
		if (listener == null) {
			return;
		}
		availableInterstitialInstances.put(instanceId, weakReference);
	}

	private void registerISRewardedVideoAdapter(String instanceId, WeakReference<IronsourceVideoListener> weakReference) {
		IronsourceVideoListener listener = weakReference.get();
		if (listener == null) {
			return;
		}
		availableInstances.put(instanceId, weakReference);
	}

	public void loadRewardedVideo(String instanceId,IronsourceVideoListener listener){
		// A second load for an id still held by a live listener gets onAdFailedToLoad(0, "An ad is
		// already loading for instance ID: X") and no SDK call.
		if (!canLoadRewardedVideoInstance(instanceId)) {
			listener.onAdFailedToLoad(
					0, 
					String.format("An ad is already loading for instance ID: %s", instanceId));
			return;
		}
		registerISRewardedVideoAdapter(instanceId, new WeakReference<>(listener));
		// The SDK load uses the main activity from UserAppHelper, not the caller's context.
		IronSource.loadISDemandOnlyRewardedVideo((Activity) UserAppHelper.getInstance().getMainAct(), instanceId);
	}

	public void setBannerInstanceId(String mInstanceID){
		this.mInstanceID = mInstanceID;
	}
	
	public String getBannerInstanceId(){
		return mInstanceID;
	}

	public void showRewardedVideo(String instanceId,IronsourceVideoListener listener){
		WeakReference<IronsourceVideoListener> weakReference = availableInstances.get(instanceId);
	    // Only the listener that registered the id may show it, compared with equals; any other
	    // caller, or an id with no live entry, gets onAdFailedToShow with code 0.
	    if(weakReference != null && weakReference.get() != null && listener.equals(weakReference.get())){
	    	IronSource.showISDemandOnlyRewardedVideo(instanceId);
		} else {
	        listener.onAdFailedToShow(0, "IronSource adapter does not have authority to show this instance.");
	     }
	}

	public void loadInterstitial(String instanceId,IronsourceInterListener listener){
		if (!canLoadInterstitialInstance(instanceId)) {
			listener.onAdFailedToLoad(
					0,
					String.format("An ad is already loading for instance ID: %s", instanceId));
			return;
		}
		registerISInterstitialAdapter(instanceId, new WeakReference<>(listener));
		IronSource.loadISDemandOnlyInterstitial((Activity) UserAppHelper.getInstance().getMainAct(), instanceId);
	}

	/**
	 * Unlike showRewardedVideo, this does not check the map and forwards any id straight to the
	 * SDK.
	 */
	public void showInterstitial(String instanceId){
		IronSource.showISDemandOnlyInterstitial(instanceId);
	}

	/**
	 * Mirrors the SDK's rewarded callbacks; onAdFailedToLoad and onAdFailedToShow are raised by
	 * this manager itself, always with code 0.
	 */
	public interface IronsourceVideoListener{
		public void onRewardedVideoAdLoadSuccess(String instanceId);
		public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError);
		public void onRewardedVideoAdOpened(String instanceId);
		public void onRewardedVideoAdClosed(String instanceId);
		public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError);
		public void onRewardedVideoAdRewarded(String instanceId);
		public void onRewardedVideoAdClicked(String instanceId);
		public void onAdFailedToLoad(int error, String errorMsg);
		public void onAdFailedToShow(int error, String errorMsg);
	}
	
	public interface IronsourceInterListener{
		public void onInterstitialAdReady(String instanceId);
		public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError);
		public void onInterstitialAdOpened(String instanceId);
		public void onInterstitialAdClosed(String instanceId);
		public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError);
		public void onInterstitialAdClicked(String instanceId);
		public void onAdFailedToLoad(int error, String errorMsg);
		public void onAdFailedToShow(int error, String errorMsg);
	}

	/**
	 * Sends the flag as the text "true" or "false" under the child-directed metadata key.
	 */
	public void setChildDirected(boolean isDirected){
		IronSource.setMetaData(CHILD_DIRECTED_DATA_KEY, Boolean.toString(isDirected));
	}

	/**
	 * Every callback forwards only to a live registered listener; ready, opened and clicked keep
	 * the entry, so the id stays taken until the ad closes or fails.
	 */
	ISDemandOnlyInterstitialListener intersListener = new ISDemandOnlyInterstitialListener() {
		@Override
		public void onInterstitialAdReady(String instanceId) {
			WeakReference<IronsourceInterListener> weakReference = availableInterstitialInstances.get(instanceId);
			if (weakReference != null) {
				IronsourceInterListener listener = weakReference.get();
				if (listener != null) {
					listener.onInterstitialAdReady(instanceId);
				}
			}
		}

		@Override
		public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
			WeakReference<IronsourceInterListener> weakReference = availableInterstitialInstances.get(instanceId);
			if (weakReference != null) {
				IronsourceInterListener listener = weakReference.get();
				if (listener != null) {
					listener.onInterstitialAdLoadFailed(instanceId, ironSourceError);
				}
				// Removed even when the listener was collected, so the id is freed for the next
				// load.
				availableInterstitialInstances.remove(instanceId);
			}
		}

		@Override
		public void onInterstitialAdOpened(String instanceId) {
			WeakReference<IronsourceInterListener> weakReference = availableInterstitialInstances.get(instanceId);
			if (weakReference != null) {
				IronsourceInterListener listener = weakReference.get();
				if (listener != null) {
					listener.onInterstitialAdOpened(instanceId);
				}
			}
		}

		@Override
		public void onInterstitialAdClosed(String instanceId) {
			WeakReference<IronsourceInterListener> weakReference = availableInterstitialInstances.get(instanceId);
			if (weakReference != null) {
				IronsourceInterListener listener = weakReference.get();
				if (listener != null) {
					listener.onInterstitialAdClosed(instanceId);
				}
				availableInterstitialInstances.remove(instanceId);
			}
		}

		@Override
		public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
			WeakReference<IronsourceInterListener> weakReference = availableInterstitialInstances.get(instanceId);
			if (weakReference != null) {
				IronsourceInterListener listener = weakReference.get();
				if (listener != null) {
					listener.onInterstitialAdShowFailed(instanceId, ironSourceError);
				}
				availableInterstitialInstances.remove(instanceId);
			}
		}

		@Override
		public void onInterstitialAdClicked(String instanceId) {
			WeakReference<IronsourceInterListener> weakReference = availableInterstitialInstances.get(instanceId);
			if (weakReference != null) {
				IronsourceInterListener listener = weakReference.get();
				if (listener != null) {
					listener.onInterstitialAdClicked(instanceId);
				}
			}
		}
	};

	/**
	 * Same routing for rewarded video; load success, open, reward and click keep the entry,
	 * because a close or a failure still has to reach the same listener.
	 */
	ISDemandOnlyRewardedVideoListener videoListener = new ISDemandOnlyRewardedVideoListener() {
		@Override
		public void onRewardedVideoAdLoadSuccess(String instanceId) {
			WeakReference<IronsourceVideoListener> weakReference = availableInstances.get(instanceId);
			if (weakReference != null) {
				IronsourceVideoListener listener = weakReference.get();
				if (listener != null) {
					listener.onRewardedVideoAdLoadSuccess(instanceId);
				}
			}
		}

		@Override
		public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
			WeakReference<IronsourceVideoListener> weakReference = availableInstances.get(instanceId);
			if (weakReference != null) {
				IronsourceVideoListener listener = weakReference.get();
				if (listener != null) {
					listener.onRewardedVideoAdLoadFailed(instanceId, ironSourceError);
				}
				availableInstances.remove(instanceId);
			}
		}

		@Override
		public void onRewardedVideoAdOpened(String instanceId) {
			WeakReference<IronsourceVideoListener> weakReference = availableInstances.get(instanceId);
			if (weakReference != null) {
				IronsourceVideoListener listener = weakReference.get();
				if (listener != null) {
					listener.onRewardedVideoAdOpened(instanceId);
				}
			}
		}

		@Override
		public void onRewardedVideoAdClosed(String instanceId) {
			WeakReference<IronsourceVideoListener> weakReference = availableInstances.get(instanceId);
			if (weakReference != null) {
				IronsourceVideoListener listener = weakReference.get();
				if (listener != null) {
					listener.onRewardedVideoAdClosed(instanceId);
				}
				// Closing ends the cycle: the entry is dropped, so the next loadRewardedVideo for
				// this id is accepted.
				availableInstances.remove(instanceId);
			}
		}

		@Override
		public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
			WeakReference<IronsourceVideoListener> weakReference = availableInstances.get(instanceId);
			if (weakReference != null) {
				IronsourceVideoListener listener = weakReference.get();
				if (listener != null) {
					listener.onRewardedVideoAdShowFailed(instanceId, ironSourceError);
				}
				availableInstances.remove(instanceId);
			}
		}

		@Override
		public void onRewardedVideoAdRewarded(String instanceId) {
			// A reward does not remove the entry, because the close that follows still needs this
			// listener.
			WeakReference<IronsourceVideoListener> weakReference = availableInstances.get(instanceId);
			if (weakReference != null) {
				IronsourceVideoListener listener = weakReference.get();
				if (listener != null) {
					listener.onRewardedVideoAdRewarded(instanceId);
				}
			}
		}

		@Override
		public void onRewardedVideoAdClicked(String instanceId) {
			WeakReference<IronsourceVideoListener> weakReference = availableInstances.get(instanceId);
			if (weakReference != null) {
				IronsourceVideoListener listener = weakReference.get();
				if (listener != null) {
					listener.onRewardedVideoAdClicked(instanceId);
				}
			}
		}
	};
	
}
