/*
 * Supplies the game-specific screen setup. createScreen builds a Screen whose config comes from
 * buildConfig, which takes its prize ranks from buildRanks. It then derives the version info from
 * that config and picks a style. Static helpers return the ball colours and apply a screen style
 * to an inflated layout. The static enabled flag is read by the fragments when they call the
 * backup and draw-list code.
 */
package com.jallevo.lottocanada649;

import android.content.Context;
import android.view.View;

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.PrizeRank;
import com.jallevo.educatednumbers.Screen;
import com.jallevo.educatednumbers.ScreenFactory;
import com.jallevo.educatednumbers.ScreenSkin;
import com.jallevo.educatednumbers.ScreenStyle;

import java.util.HashMap;

public class GenerateScreenHelper
{
	/**
	 * Shared flag that the fragments pass into BackupManager and DrawListStats.LoadTask.
	 */
	public static boolean enabled;

	protected static final float[] layoutWeights = {0.7f, 0.8f, 0.8f, 0.8f, 0.75f, 0.9f, 0.8f, 0.95f} ;

    // Screen settings for the 6/49 game
    private Screen.Config buildConfig()
    {
        // The game takes six numbers per draw, from 1 to 49, with no extra number drawn and picks
        // sorted. A pick of 5 or 6 numbers is allowed, and 6 is the default.
        Screen.Config scrConfig = new Screen.Config();
        scrConfig.defaultSetting = CommonUtils.getDefaultSetting(null);

        scrConfig.scannerEnabled = false;

        scrConfig.layout = ScreenFactory.resolveLayout(R.layout.generate_main_container_ver_1b);

        scrConfig.gameId = 3443 ;
        scrConfig.gameVariant = 0 ;
        scrConfig.rowCount = 30 ;

        scrConfig.minPick = 5;
        scrConfig.numbersPerDraw = 6;

        scrConfig.maxPick = 6;
        scrConfig.defaultPick = 6;

        scrConfig.extraMin = 0;
        scrConfig.extraMax = 0;

        scrConfig.maxNumber = 49 ;
        scrConfig.minNumber = 1;

        scrConfig.extraDrawn = false;
        scrConfig.sortNumbers = true;

        scrConfig.tallNumberField = false;
        scrConfig.compactLayout = false;

        scrConfig.prizeRanks = buildRanks() ;

        scrConfig.extraConfig = null ;
        // Category limits are keyed by strings that hold decimal values.
        scrConfig.categoryLimits = new HashMap<>() ;
        scrConfig.categoryLimits.put("0.9", 334);
        scrConfig.categoryLimits.put("9.1", 9999);

        return scrConfig ;
    }

    private PrizeRank[] buildRanks()
    {
        // Ranks are stored from lowest to highest: index 0 is "7th" and index 6 is "1st". Each
        // rank gives the main and extra matches it requires; for example, index 5 needs 5 main
        // matches and 1 extra match.
        PrizeRank[] ranks = new PrizeRank[7] ;
        ranks[6] = new PrizeRank();
        ranks[6].name = "1st";
        ranks[6].mainMatches = 6;
        ranks[6].extraMatches = 0;

        ranks[5] = new PrizeRank();
        ranks[5].name = "2nd";
        ranks[5].mainMatches = 5;
        ranks[5].extraMatches = 1;

        ranks[4] = new PrizeRank();
        ranks[4].name = "3rd";
        ranks[4].mainMatches = 5;
        ranks[4].extraMatches = 0;

        ranks[3] = new PrizeRank();
        ranks[3].name = "4th";
        ranks[3].mainMatches = 4;
        ranks[3].extraMatches = 0;

        ranks[2] = new PrizeRank();
        ranks[2].name = "5th";
        ranks[2].mainMatches = 3;
        ranks[2].extraMatches = 0;

        ranks[1] = new PrizeRank();
        ranks[1].name = "6th";
        ranks[1].mainMatches = 2;
        ranks[1].extraMatches = 1;

        ranks[0] = new PrizeRank();
        ranks[0].name = "7th";
        ranks[0].mainMatches = 2;
        ranks[0].extraMatches = 0;

        return ranks ;
    }

    static int[] getBallColors( Context cntx )
    {
        // Returns four colours: red for the first entry and the numbers title colour for the other
        // three.
        int[] colors = { cntx.getResources().getColor(R.color.red),
                cntx.getResources().getColor(R.color.numbersTitleColor),
                cntx.getResources().getColor(R.color.numbersTitleColor),
                cntx.getResources().getColor(R.color.numbersTitleColor) };

        return colors;
    }

    GenerateScreenHelper(){}

    /**
     * Only the skin-enabled flag from the screen's version info reaches ScreenStyle.apply,
     * together with the style and the layout.
     */
    static void applyScreenStyle(Screen scr, ScreenStyle style, View layout, int screenLayoutIndex)
    {
        ScreenStyle.apply(scr.versionInfo.skinEnabled, style, layout);
    }

    Screen createScreen(int layout_id, Context cntx, ScreenSkin screenSkin)
    {
        Screen scr = new Screen();
	    // The config must be set first, because createVersionInfo reads it.
	    scr.config = buildConfig();

        scr.versionInfo = ScreenFactory.createVersionInfo(layout_id, scr.config);

	    // The style is null only when skins are disabled and the saved user level is 4 or higher.
	    // For example, with skins disabled, level 4 gives null and level 1 gives a style from the
	    // skin. With skins enabled, the style always comes from the skin.
	    scr.style = (!scr.versionInfo.skinEnabled && CommonUtils.getPreferences(cntx).getInt("savedUserLevel", 1) >= 4 ? null : ScreenStyle.fromSkin( screenSkin));

        return scr ;
    }
}
