/* Stand-in for the native renderer libviewer: to be written. */
