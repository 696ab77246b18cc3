package com.alvavia.ac.model.tasks;
