package com.beldelin.spark.platform;

import com.beldelin.spark.SparkActivity;

/**
 * Base of BeldelinActivity: the Spark host as it is.
 */
public class DefaultActivity extends SparkActivity
{
}
