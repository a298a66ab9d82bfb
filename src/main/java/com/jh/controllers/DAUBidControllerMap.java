/*
 * Process-wide registry of shared bid controllers keyed by a config's adzId, created on first use
 * with double-checked locking.
 */
package com.jh.controllers;

import com.jh.config.DAUAdzBaseConfig;

import java.util.HashMap;

/**
 * 单例模式，进行初始化和管理
 */
public class DAUBidControllerMap {
    /**
     * Holds one bid controller per adzId; this class never removes or replaces an entry.
     */
    HashMap<String, DAUBidController> initBidControllerMap = new HashMap<String, DAUBidController>();
    private static DAUBidControllerMap instance;


    public static DAUBidControllerMap getInstance() {
        if (instance == null) {
            synchronized (DAUBidControllerMap.class) {
                if (instance == null) {
                    instance = new DAUBidControllerMap();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the adzId has no entry or its entry is null.
     */
    public DAUBidController getBidController(DAUAdzBaseConfig config){

        if (initBidControllerMap.containsKey(config.adzId)){
            DAUBidController bidController = initBidControllerMap.get(config.adzId);
            if (null != bidController){
                return bidController;
            }else {
                return null;
            }

        }
        return null;
    }

    /**
     * Does nothing when the adzId already has an entry, so the first registered controller stays.
     */
    public void putBidController(DAUAdzBaseConfig config,DAUBidController bidcontroller){
        if (!initBidControllerMap.containsKey(config.adzId)){
            initBidControllerMap.put(config.adzId,bidcontroller);
        }
    }


}
