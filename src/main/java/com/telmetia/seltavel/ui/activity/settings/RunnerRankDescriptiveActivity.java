/*
 * Shows four runner grade badges, each with two requirement lines, coloured according to the
 * current user's grade. The grade and two flags for the next grade's requirements are read from
 * the runnerGradeEntry held by UserQManager. Grades 2 to 5 mark every tier up to the current one
 * as earned, with full badges and medal-coloured text, and colour only the already-met lines of
 * the next tier. Any other grade shows all badges unfinished and treats medium as the next tier.
 */
package com.telmetia.seltavel.ui.activity.settings;

import android.widget.ImageView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.user.RunnerGradeEntry;
import com.telmetia.seltavel.log.LogUtil;
import com.telmetia.seltavel.querymanager.UserQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_runner_ran_descriptive)
public class RunnerRankDescriptiveActivity extends BaseActionBarActivity {

    @Extra("runnerGradeEntry")
    RunnerGradeEntry runnerGradeEntry;
    @ViewById(R.id.top_runner)
    ImageView topRunner;
    @ViewById(R.id.high_runner)
    ImageView highRunner;
    @ViewById(R.id.medium_runner)
    ImageView mediumRunner;
    @ViewById(R.id.elite_runner)
    ImageView eliteRunner;
    /**
     * Each tier has two lines: the plain desc line is coloured when the clock-count flag is true,
     * and the desc1 line when the distance flag is true.
     */
    @ViewById(R.id.elite_desc)
    TextView eliteDesc;
    @ViewById(R.id.elite_desc1)
    TextView eliteDesc1;
    @ViewById(R.id.top_desc)
    TextView topDesc;
    @ViewById(R.id.top_desc1)
    TextView topDesc1;
    @ViewById(R.id.high_desc)
    TextView highDesc;
    @ViewById(R.id.high_desc1)
    TextView highDesc1;
    @ViewById(R.id.medium_desc)
    TextView mediumDesc;
    @ViewById(R.id.medium_desc1)
    TextView mediumDesc1;


    private int runnerGrade;
    /**
     * True when the clock-count requirement of the next grade is already met.
     */
    private boolean clockCountIsOk;
    /**
     * True when the distance requirement of the next grade is already met.
     */
    private boolean distanceIsOK;

    @AfterViews
    void init() {
        setActionBarTitle("等级说明");

        // UserQManager must already hold a loaded entry when this screen opens; its grade value
        // alone picks the branch below.
        runnerGrade=UserQManager.getInstance().runnerGradeEntry.getGrade();
        clockCountIsOk=UserQManager.getInstance().runnerGradeEntry.getNextClockCount();
        distanceIsOK= UserQManager.getInstance().runnerGradeEntry.getNextDistance();

        LogUtil.writeLog("tjy","----------grade="+runnerGrade);

        // Grade 2 earns medium; high is the next tier, so only its met lines are coloured.
        if(runnerGrade==2){
            mediumDesc.setTextColor(getResources().getColor(R.color.medal_color));
            mediumDesc1.setTextColor(getResources().getColor(R.color.medal_color));
            if(clockCountIsOk){
                highDesc.setTextColor(getResources().getColor(R.color.medal_color));
            }
            if(distanceIsOK){
                highDesc1.setTextColor(getResources().getColor(R.color.medal_color));
            }
            mediumRunner.setImageDrawable(getResources().getDrawable(R.drawable.medium));
            highRunner.setImageDrawable(getResources().getDrawable(R.drawable.high_unfinished));
            topRunner.setImageDrawable(getResources().getDrawable(R.drawable.top_unfinished));
            eliteRunner.setImageDrawable(getResources().getDrawable(R.drawable.elite_unfinished));
        }else if(runnerGrade==3){
            mediumDesc.setTextColor(getResources().getColor(R.color.medal_color));
            mediumDesc1.setTextColor(getResources().getColor(R.color.medal_color));
            highDesc.setTextColor(getResources().getColor(R.color.medal_color));
            highDesc1.setTextColor(getResources().getColor(R.color.medal_color));
            if(clockCountIsOk){
                topDesc.setTextColor(getResources().getColor(R.color.medal_color));
            }
            if(distanceIsOK){
                topDesc1.setTextColor(getResources().getColor(R.color.medal_color));
            }
            mediumRunner.setImageDrawable(getResources().getDrawable(R.drawable.medium));
            highRunner.setImageDrawable(getResources().getDrawable(R.drawable.high));
            topRunner.setImageDrawable(getResources().getDrawable(R.drawable.top_unfinished));
            eliteRunner.setImageDrawable(getResources().getDrawable(R.drawable.elite_unfinished));
        }else if(runnerGrade==4){
            mediumDesc.setTextColor(getResources().getColor(R.color.medal_color));
            mediumDesc1.setTextColor(getResources().getColor(R.color.medal_color));
            highDesc.setTextColor(getResources().getColor(R.color.medal_color));
            highDesc1.setTextColor(getResources().getColor(R.color.medal_color));
            topDesc1.setTextColor(getResources().getColor(R.color.medal_color));
            topDesc.setTextColor(getResources().getColor(R.color.medal_color));
            if(clockCountIsOk){
                eliteDesc.setTextColor(getResources().getColor(R.color.medal_color));
            }
            if(distanceIsOK){
                eliteDesc1.setTextColor(getResources().getColor(R.color.medal_color));
            }
            mediumRunner.setImageDrawable(getResources().getDrawable(R.drawable.medium));
            highRunner.setImageDrawable(getResources().getDrawable(R.drawable.high));
            topRunner.setImageDrawable(getResources().getDrawable(R.drawable.top));
            eliteRunner.setImageDrawable(getResources().getDrawable(R.drawable.elite_unfinished));
        }else if(runnerGrade==5){
            mediumDesc.setTextColor(getResources().getColor(R.color.medal_color));
            mediumDesc1.setTextColor(getResources().getColor(R.color.medal_color));
            highDesc.setTextColor(getResources().getColor(R.color.medal_color));
            highDesc1.setTextColor(getResources().getColor(R.color.medal_color));
            topDesc1.setTextColor(getResources().getColor(R.color.medal_color));
            topDesc.setTextColor(getResources().getColor(R.color.medal_color));
            eliteDesc.setTextColor(getResources().getColor(R.color.medal_color));
            eliteDesc1.setTextColor(getResources().getColor(R.color.medal_color));
            mediumRunner.setImageDrawable(getResources().getDrawable(R.drawable.medium));
            highRunner.setImageDrawable(getResources().getDrawable(R.drawable.high));
            topRunner.setImageDrawable(getResources().getDrawable(R.drawable.top));
            eliteRunner.setImageDrawable(getResources().getDrawable(R.drawable.elite));
        }else{
            mediumRunner.setImageDrawable(getResources().getDrawable(R.drawable.medium_unfinished));
            highRunner.setImageDrawable(getResources().getDrawable(R.drawable.high_unfinished));
            topRunner.setImageDrawable(getResources().getDrawable(R.drawable.top_unfinished));
            eliteRunner.setImageDrawable(getResources().getDrawable(R.drawable.elite_unfinished));
            if(clockCountIsOk){
                mediumDesc.setTextColor(getResources().getColor(R.color.medal_color));
            }
            if(distanceIsOK){
                mediumDesc1.setTextColor(getResources().getColor(R.color.medal_color));
            }
        }

    }
}
