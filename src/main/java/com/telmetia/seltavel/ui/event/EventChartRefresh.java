/*
 * A read-only payload of a distance and a position, both fixed when the object is constructed.
 */
package com.telmetia.seltavel.ui.event;

/**
 * Description:历史轨迹刷新
 */
public class EventChartRefresh {
     private double distance=0D;
     private int position;

     /**
      * Leaves position at 0, which a receiver cannot tell apart from an explicitly passed 0.
      */
     public EventChartRefresh(double distance){
          this.distance=distance;
     }
     public EventChartRefresh(double distance,int position){
          this.distance=distance;
          this.position=position;
     }

     public double getDistance() {
          return distance;
     }

     public int getPosition() {
          return position;
     }
}
