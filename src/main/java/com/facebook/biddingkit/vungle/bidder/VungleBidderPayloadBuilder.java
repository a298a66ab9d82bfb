/*
 * Adds one Vungle impression to a shared bid request. It copies the Builder's adz type and zkey
 * onto the request and puts a fresh list under key 7 holding a single impression. That impression
 * carries the platform id as its adz tag, the placement id as its tag id, the token, and video and
 * banner sizes chosen by the device orientation. It then records an empty buyer id and the app id
 * under the same key.
 */
package com.facebook.biddingkit.vungle.bidder;

import com.facebook.biddingkit.bidbean.BidImpBean;
import com.facebook.biddingkit.bidbean.BidRequestBean;
import com.facebook.biddingkit.gen.VungleAdFormat;
import com.facebook.biddingkit.utils.DAUBidConstant;
import com.weltaria.common.utils.TypeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VungleBidderPayloadBuilder {
  private static final String TAG = " VungleBidderPayloadBuilder";

  protected static void getPayload(VungleBidder.Builder builder, BidRequestBean requestBean, long timeUnixEpoch) {
    String appId = builder.getAppId();
    String viewableTypeId = builder.getPlacementId();
    int platformId = builder.getPlatformId();
      requestBean.setAdzType(builder.getAdzType());
      requestBean.setZkey(builder.getZkey());
      Map<Integer, List<BidImpBean>> impList = requestBean.getImpList();

      // put installs a new list, so anything already stored under key 7 is replaced and repeated
      // calls leave only the latest impression.
      impList.put(7, new ArrayList());
      BidImpBean bidImpInfo = new BidImpBean();
      // The integer platform id is converted to text for the adz tag.
      bidImpInfo.setAdzTag(TypeUtil.ObjectToString(platformId));
      bidImpInfo.setTagId(viewableTypeId);
      bidImpInfo.setToken(builder.getToken());

      //Video设置
      bidImpInfo.getVideo().setHeight(VungleAdFormat.REWARDED_VIDEO.getHeight(DAUBidConstant.getInstance().isLandscape()));
      // Both video dimensions come from the rewarded-video format, sized for landscape or portrait
      // by the orientation flag in DAUBidConstant.
      bidImpInfo.getVideo().setWeight(VungleAdFormat.REWARDED_VIDEO.getWidth(DAUBidConstant.getInstance().isLandscape()));
      // The allowed video duration runs from 5 to 45.
      bidImpInfo.getVideo().setMinDuration(5);
      bidImpInfo.getVideo().setMaxDuration(45);
      bidImpInfo.getVideo().setBoxingAllowed(0);
      bidImpInfo.getVideo().setPos(7);

      //Banner设置
      bidImpInfo.getBanner().setWeight(VungleAdFormat.BANNER.getWidth(DAUBidConstant.getInstance().isLandscape()));
      // The banner dimensions are looked up the same way, using the banner format.
      bidImpInfo.getBanner().setHeight(VungleAdFormat.BANNER.getHeight(DAUBidConstant.getInstance().isLandscape()));


      ((List)requestBean.getImpList().get(7)).add(bidImpInfo);


      requestBean.getExt().getBuyerId().put(7, "");
      requestBean.getApp().getAppId().put(7, appId);
  }
}
