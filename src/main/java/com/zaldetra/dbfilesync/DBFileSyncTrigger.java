/*
 * Runs DownloadFiles as a repeating Quartz job. main takes DownloadFiles' options, adds a required
 * triggerInterval, parses the arguments and schedules the job to repeat every that many minutes
 * without end. A zero or negative interval prints a message and schedules nothing.
 */
package com.zaldetra.dbfilesync;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.SimpleTrigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

public class DBFileSyncTrigger {
	
	public static void main(String[] args) throws Exception {
		
		Options options = DownloadFiles.getOptions();
		
		Option triggerIntervalOption = new Option("ti", CommandLineParseHelper.TRIGGER_INTERVAL, true, "(Required) Specifies trigger interval for the job.");
		triggerIntervalOption.setRequired(true);
		options.addOption(triggerIntervalOption);
		
		DownloadFiles.parseCommandLineArguments(args, options);
		
		// Read after the parse call, from the static commandLine field on DownloadFiles.
		String triggerInterval = DownloadFiles.commandLine.getOptionValue(CommandLineParseHelper.TRIGGER_INTERVAL);
		
		// A non-numeric value makes parseInt throw NumberFormatException out of main.
		if(Integer.parseInt(triggerInterval) <= 0 ){
			System.out.println("DB File Sync Utility will not be executed as Trigger Interval is 0 or less than zero");
		} else {
			SchedulerFactory schedulerFactory = new StdSchedulerFactory(); 
		    Scheduler scheduler = schedulerFactory.getScheduler();
			
		    JobDetail jobDetail = JobBuilder.newJob(DownloadFiles.class) 
										 .withIdentity("Downloading Files", "DBFileSync") 
										 .build(); 
		 
		    // The first run is 3000 ms after now.
		    SimpleTrigger trigger = TriggerBuilder.newTrigger() 
		                                            .withIdentity("greattrigger", "mygroup") 
		                                            .startAt(new Date(Calendar.getInstance().getTimeInMillis() + 3000)) 
		                                            .withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInMinutes(Integer.parseInt(triggerInterval)).withRepeatCount(SimpleTrigger.REPEAT_INDEFINITELY))  //repeat forever
		                                            .build(); 
		    // With an interval of 15, the job first fires about 3 s after scheduling and then
		    // every 15 minutes; nothing fires until start() is called.
		    scheduler.scheduleJob(jobDetail, trigger);
		    scheduler.start();
		}
	}

}
