package com.elvalia.android_core;

import androidx.databinding.DataBinderMapper;

/** This library's data-binding mapper: it binds no layout. */
public class DataBinderMapperImpl extends DataBinderMapper {
}
