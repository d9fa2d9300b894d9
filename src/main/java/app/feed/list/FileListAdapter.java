/*
 * Shows a list of files, one row per File with its name, last-modified date, a readable size and
 * an icon chosen from the MIME type guessed from the path. onCreateViewHolder inflates the
 * caller's layout into a FileViewHolder, and onBindViewHolder fills it from the list, which the
 * adapter holds by reference and shares with the caller. Clicks on a row's context button go to
 * the OnItemClickListener with the position the row had when it was bound. removeFile rebinds the
 * shifted rows so those positions stay in step.
 */
package app.feed.list;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appyet.context.ApplicationContext;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

import app.core.util.DateFormatUtils;
import app.core.util.ErrorLogger;
import app.core.util.DimensionUtils;
import app.util.MimeTypeUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public ApplicationContext context;
	public List<File> files;
	public int layoutId;
	/**
	 * A square of 150 dp, converted to pixels for the screen density.
	 */
	public com.facebook.imagepipeline.common.ResizeOptions resizeOptions;

	public interface OnItemClickListener {
		void onItemClick(int position, View view);
	}

	/**
	 * May stay null, in which case context-button clicks do nothing.
	 */
	public OnItemClickListener listener;

	public FileListAdapter(ApplicationContext context, List<File> files, int layoutId) {
		this.context = context;
		this.files = files;
		this.layoutId = layoutId;

		int thumbSize = DimensionUtils.dpToPx(context, 150.0F);
		this.resizeOptions = new com.facebook.imagepipeline.common.ResizeOptions(thumbSize, thumbSize);
	}

	/**
	 * Returns null when there is no list, but an out-of-range position still throws from List.get.
	 */
	public File getItem(int position) {
		if (files != null) {
			return files.get(position);
		}
		return null;
	}

	public void removeFile(File file) {
		if (files != null && file != null) {
			// indexOf matches by File.equals, which compares paths, so a separate File object for
			// the same path also finds the row.
			int position = files.indexOf(file);
			if (position >= 0) {
				files.remove(position);
				notifyItemRemoved(position);
				// Rows after the removed one move up by one; rebinding them refreshes the position
				// captured by each click listener, otherwise a click would report the old index.
				notifyItemRangeChanged(position, files.size());
			}
		}
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		if (files != null) {
			return files.size();
		}
		return 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final FileViewHolder vh = (FileViewHolder) holder;
		try {
			// A new listener is set on every bind because it carries this row's position; a
			// recycled holder's old listener would point at another item.
			vh.contextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(position, v);
					}
				}
			});

			final File file = getItem(position);

			// The theme is read on every bind, so rows bound after a theme switch get the new
			// colors.
			if (context.themeManager.isDarkTheme()) {
				vh.title.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
				vh.modified.setTextColor(context.getResources().getColor(R.color.theme_dark_footer));
				vh.size.setTextColor(context.getResources().getColor(R.color.theme_dark_footer));
			} else {
				vh.title.setTextColor(context.getResources().getColor(R.color.theme_light_title));
				vh.modified.setTextColor(context.getResources().getColor(R.color.theme_light_footer));
				vh.size.setTextColor(context.getResources().getColor(R.color.theme_light_footer));
			}

			String title = file != null ? file.getName() : "";
			vh.title.setText(title);

			String date = DateFormatUtils.formatDate(context, new Date(file.lastModified()), null);
			vh.modified.setText(date);

			// Sizes use binary units with at most one decimal: 1,600,000 bytes is over 1,048,576,
			// so 1600000 / 1024 / 1024 ≈ 1.53 shows as "1.5" with the megabyte label; 1,536 bytes
			// gives "1.5" kilobytes; exactly 1,024 bytes is not greater than 1024 and stays "1024"
			// bytes.
			DecimalFormat numberFormat = new DecimalFormat("#.#");
			String length = "";
			if (file.length() > 1024 * 1024) {
				length = String.format("%s", numberFormat.format(file.length() / 1024.0 / 1024.0));
				length += " " + context.getResources().getString(R.string.megabyte_short);
			} else if (file.length() > 1024) {
				length = String.format("%s", numberFormat.format(file.length() / 1024.0));
				length += " " + context.getResources().getString(R.string.kilobyte_short);
			} else {
				length = String.format("%s", numberFormat.format(file.length()));
				length += " " + context.getResources().getString(R.string.bytes);
			}
			vh.size.setText(length);

			// Only the generic file icon is tinted, so a recycled row drops the tint first.
			vh.icon.clearColorFilter();
			// A null MIME type gets the same tinted generic icon as a type that is neither audio,
			// image nor video.
			String mimeType = MimeTypeUtils.getMimeType(file.getPath());
			if (mimeType != null) {
				// Matching uses contains, so a type string such as "audio/mpeg" counts.
				if (mimeType.contains("audio")) {
					vh.icon.setImageResource(R.drawable.ic_audio);
				} else if (mimeType.contains("image") || mimeType.contains("video")) {
					// Images and videos are handed to Fresco as a request for the local file
					// itself instead of a fixed icon.
					com.facebook.imagepipeline.request.ImageRequest request = ImageRequestBuilder
							.newBuilderWithSource(Uri.fromFile(file)).setProgressiveRenderingEnabled(false).setLocalThumbnailPreviewsEnabled(false)
							.build();
					com.facebook.drawee.controller.AbstractDraweeControllerBuilder controllerBuilder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();
					// Passing the recycled view's current controller lets Fresco reuse it instead
					// of building a new one on every bind.
					controllerBuilder.setOldController(vh.icon.getController());
					controllerBuilder.setImageRequest(request);
					controllerBuilder.setAutoPlayAnimations(false);
					controllerBuilder.setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
						@Override
						public void onIntermediateImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo) {
						}

						@Override
						public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable anim) {
							super.onFinalImageSet(id, imageInfo, anim);
						}

						@Override
						public void onFailure(String id, Throwable throwable) {
						}
					});
					vh.icon.setController(controllerBuilder.build());
				} else {
					vh.icon.setImageResource(R.drawable.ic_insert_drive_file_grey600_24dp);
					vh.icon.setColorFilter(Color.argb(200, 60, 178, 239));
				}
			} else {
				vh.icon.setImageResource(R.drawable.ic_insert_drive_file_grey600_24dp);
				vh.icon.setColorFilter(Color.argb(200, 60, 178, 239));
			}

		} catch (Exception e) {
			// Any exception during binding is logged and swallowed, so the row keeps whatever had
			// already been set instead of crashing the list.
			ErrorLogger.log(e);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		return new FileViewHolder(v);
	}

	/**
	 * The layout must use these ids and make the icon a SimpleDraweeView, or the lookups fail when
	 * assigned.
	 */
	public static class FileViewHolder extends RecyclerView.ViewHolder {
		public TextView title;
		public TextView modified;
		public TextView size;
		public SimpleDraweeView icon;
		public ImageView contextButton;

		public FileViewHolder(View view) {
			super(view);
			title = view.findViewById(com.just.agentweb.R.id.title);
			modified = view.findViewById(R.id.modified);
			size = view.findViewById(R.id.size);
			icon = view.findViewById(com.just.agentweb.R.id.icon);
			contextButton = view.findViewById(R.id.context);
		}
	}
}
