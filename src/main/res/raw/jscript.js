// Actions on the listing page; the rows carry toggleN (checkbox), fnameN (encoded name), ftypeN (d or f).
function rowCount() {
    var n = 0;
    while (document.getElementById('toggle' + n)) n++;
    return n;
}

function selectedNames() {
    var names = [];
    for (var i = 0; i < rowCount(); i++) {
        if (document.getElementById('toggle' + i).checked) names.push(document.getElementById('fname' + i).value);
    }
    return names;
}

function toggle() {
    var on = document.getElementById('toggle').checked;
    for (var i = 0; i < rowCount(); i++) document.getElementById('toggle' + i).checked = on;
}

function browseUrl(smethod, sorder, thumbs) {
    return '/browse?path=' + currPath + '&sfield=' + smethod + '&sorder=' + sorder + '&thumbs=' + thumbs;
}

function sortTable(field, order) {
    location.href = browseUrl(field, order, currThumbs);
}

function toggleThumbs() {
    location.href = browseUrl(currSmethod || 'n', currSorder || 'a', currThumbs == 'y' ? 'n' : 'y');
}

function showPremiumPopup() {
    $('#premium').show();
}

function hideControlsFromSearch() {
    $(function () { $('#controls').hide(); });
}

// Answers of /checkfile, /checkfolder, /rename and /delete carry Y or N.
function status(xml) {
    return $(xml).find('status').text();
}

function downloadSelected() {
    var names = selectedNames();
    if (names.length == 0) { alert('Select the files to download.'); return; }
    var name = (names.length == 1 ? names[0] : 'files') + '.zip';
    location.href = '/download?path=' + currPath + '&files=' + names.join('s/s') + '&name=' + name;
}

function deleteSelected() {
    var names = selectedNames();
    if (names.length == 0 || !confirm('Delete the selected files?')) return;
    $.get('/delete?path=' + currPath + '&files=' + names.join('s/s'), function () { location.reload(); });
}

function renameSelected() {
    var names = selectedNames();
    if (names.length != 1) { alert('Select one file to rename.'); return; }
    var name = prompt('New name:', decodeURIComponent(names[0].replace(/\+/g, ' ')));
    if (!name) return;
    $.get('/rename?path=' + currPath + '&file=' + names[0] + '&nfile=' + encodeURIComponent(name), function (xml) {
        if (status(xml) == 'Y') alert('A file with that name already exists.'); else location.reload();
    });
}

function newFolder() {
    var name = prompt('Folder name:');
    if (!name) return;
    $.get('/checkfolder?path=' + currPath + '&file=' + encodeURIComponent(name), function (xml) {
        if (status(xml) == 'Y') alert('That folder already exists.'); else location.reload();
    });
}

function showUpload() {
    $('#uploadframe').attr('src', '/upload');
    $('#uploadbox').show();
}

// Called by the upload frame when its form is sent: polls /upstatus until the upload ends.
function startUploadStatus(id) {
    var timer = setInterval(function () {
        $.get('/upstatus?i=' + id, function (xml) {
            var st = $(xml).find('status').text();
            var text = $(xml).find('uploaded').text() + ' of ' + $(xml).find('total').text() + ' KB';
            if (st == 'P') text = 'Uploading: ' + text;
            else if (st == 'EX') text = 'Unpacking...';
            else {
                clearInterval(timer);
                text = {F: 'Upload finished.', X: 'The file already exists and was kept.',
                    E: 'The upload failed.', XE: 'Some entries of the zip file could not be unpacked.'}[st] || st;
                if (st == 'F' || st == 'XE') setTimeout(function () { location.reload(); }, 1500);
            }
            $('#upstatus').text(text);
        });
    }, 1000);
}
