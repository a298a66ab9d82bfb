/*
 * Holds one ad slot's settings as public fields with defaults, such as the slot id, type, platform
 * ids and a comma-separated times limit. toString reports only the id, type, union type, both
 * platform ids, playinters and virId, leaving out the group, set and reserved fields.
 */
package com.jh.config;

public class DAUAdmobChildConfig {
    // 广告位id
    public String adzId = "";
    // 广告类型
    public int adzType = -1;
    //广告类型联运
    public int adzUnionType = 0;
    //广告类型与次数 用逗号隔开
    public String timesLimit = "0,0,0,0";
    //广告平台标识
    public int platformId = 0;
    //广告平台
    public int pPlatId = 0;
    //是否随机优先级
    public int playinters = 0;
    //广告虚拟Id
    public String virId = "";
    //广告位集合Id
    public int setId = 0;
    //广告位流程组Id
    public int flowGroupId = 0;
    //广告轮询组Id
    public int rotaId = 0;
    //广告位ID 扩展字段
    public String adzReserved = "";
    //广告位集合扩展字段
    public String setReserved = "";
    //流程组 扩展字段
    public String flowGroupReserved = "";
    //广告轮训组 扩展字段
    public String rotaReserved = "";

    @Override
    public String toString() {
        String info = String.format("adzId=%s, adzType=%s, adzUnionType=%s, platformId=%s, pPlatId=%s, playinters=%s, virId=%s",
                adzId,
                adzType,
                adzUnionType,
                platformId, pPlatId,
                playinters, virId);
        return info;
    }
}
