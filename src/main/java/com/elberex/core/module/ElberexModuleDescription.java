package com.elberex.core.module;

import androidx.annotation.DrawableRes;

import com.elberex.modules.ModuleDescription;

/**
 * A module's title and drawer icon, as the app shows them when the configuration gives none.
 */
public abstract class ElberexModuleDescription extends ModuleDescription {

    public ElberexModuleDescription(int id) {
        super(id);
    }

    public abstract String getDefaultTitle();

    @DrawableRes
    public abstract int getDrawable();

    @Override
    public String getTitle() {
        return getDefaultTitle();
    }

    @Override
    public int getIcon() {
        return getDrawable();
    }
}
