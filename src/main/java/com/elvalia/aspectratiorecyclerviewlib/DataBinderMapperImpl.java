package com.elvalia.aspectratiorecyclerviewlib;

import androidx.databinding.DataBinderMapper;

/** This library's data-binding mapper: it binds no layout. */
public class DataBinderMapperImpl extends DataBinderMapper {
}
