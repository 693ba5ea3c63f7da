package com.dradevik.app.ui.screens
